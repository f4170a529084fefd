package com.miribex.libfotosquare.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.miribex.libfotosquare.collage.CollageLibMaskImageViewTouch;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

import app.collage.template.CollageTemplate;
import bgres.ImageBgRes;

/**
 * The square editor's collage: the collage editor's view, with the square editor's names for its
 * steps, and the blur, mosaic and image backgrounds made from the first photo or a resource.
 */
public class TemplateView extends com.miribex.face.squarephoto.libcollage.view.TemplateView {

    /** Kept for the square editor's call; the square editor's filter bar is its own. */
    public interface FilterOnClickListener {
    }

    public interface ItemClickListener {
        void ItemClick(View v, String path);
    }

    public interface ItemLongClickListener {
        void ItemLongClick(View v, int fromIndex, String path);
    }

    public interface OnOutputImageListener {
        void onOutputImageFinish(Bitmap bitmap);
    }

    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;
    private CollageLibMaskImageViewTouch.RequestAddBitmapListener requestAddBitmapListener;
    private CollageTemplate collageTemplate;
    /** The selected photo's filter and adjust settings. */
    private CollageLibMaskImageViewTouch selectedState;
    private boolean strawable;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedState = new CollageLibMaskImageViewTouch(context);
    }

    /** Passes taps and long presses on to the square editor's listeners; a tap on an empty cell asks for photos. */
    public void init() {
        mItemlistener = (v, path) -> {
            // Cell i is child i, and holds photo i when there is one.
            int index = indexOfChild(v);
            if ((bmps == null || index >= bmps.size()) && requestAddBitmapListener != null) {
                requestAddBitmapListener.onAddBitmap(index);
            }
            if (itemClickListener != null) itemClickListener.ItemClick(v, path);
        };
        mItemLonglistener = (v, index, path) -> {
            if (itemLongClickListener != null) itemLongClickListener.ItemLongClick(v, index, path);
        };
    }

    public void setFilterOnClickListener(FilterOnClickListener listener) {
    }

    public void setRequestAddBitmapListener(CollageLibMaskImageViewTouch.RequestAddBitmapListener listener) {
        requestAddBitmapListener = listener;
    }

    @Override
    public void setCollageStyle(CollageTemplate template, int height, int width) {
        if (template != null) collageTemplate = template;
        super.setCollageStyle(template, height, width);
    }

    /** Photo i goes into cell i; the cells past the photos stay empty. */
    @Override
    public void setCollageImages(java.util.List<Bitmap> list, boolean reset) {
        java.util.List<Bitmap> cells = new java.util.ArrayList<>();
        if (list != null) cells.addAll(list);
        while (cells.size() < getTotalNeedBitmapCount()) cells.add(null);
        super.setCollageImages(cells, reset);
    }

    /** An empty cell shows as a grey box to tap. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint empty = new Paint();
        empty.setColor(0xFFD0D0D0);
        for (int i = bmps == null ? 0 : bmps.size(); i < getTotalNeedBitmapCount() && i < getChildCount(); i++) {
            View cell = getChildAt(i);
            canvas.drawRect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom(), empty);
        }
        super.dispatchDraw(canvas);
    }

    /** How many photos the template holds. */
    public int getTotalNeedBitmapCount() {
        return collageTemplate == null ? 0 : collageTemplate.getCollageInfo().size();
    }

    public CollageLibMaskImageViewTouch getSelView() {
        return selectedState;
    }

    public Bitmap getSelBitmap() {
        return null;
    }

    /** Back to a plain white background. */
    public void resetBackground() {
        setBackgroundColor(Color.WHITE);
    }

    /** The first photo blurred behind the collage, radius 0..1. */
    public void setBlurBackground(float radius) {
        Bitmap first = firstPhoto();
        if (first == null) return;
        int side = Math.max(4, Math.round(64 - 56 * Math.max(0f, Math.min(1f, radius))));
        setImageBackground(resample(first, side, true));
    }

    /** The first photo in mosaic blocks of about blockSize px behind the collage. */
    public void setMosicBackground(int blockSize) {
        Bitmap first = firstPhoto();
        if (first == null) return;
        setImageBackground(resample(first, Math.max(2, first.getWidth() / Math.max(1, blockSize)), false));
    }

    /** An image resource behind the collage. */
    public void setBackground(int type, ImageBgRes res) {
        Bitmap b = res.getLocalImageBitmap();
        if (b != null) setImageBackground(b);
    }

    private Bitmap firstPhoto() {
        return bmps == null || bmps.isEmpty() || bmps.get(0) == null || bmps.get(0).isRecycled() ? null : bmps.get(0);
    }

    private void setImageBackground(Bitmap b) {
        setBackgroundBitmapDrawable(new BitmapDrawable(getResources(), b), b);
    }

    private static Bitmap resample(Bitmap src, int side, boolean smooth) {
        Bitmap small = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setFilterBitmap(smooth);
        int s = Math.min(src.getWidth(), src.getHeight());
        Rect crop = new Rect((src.getWidth() - s) / 2, (src.getHeight() - s) / 2, (src.getWidth() + s) / 2, (src.getHeight() + s) / 2);
        new Canvas(small).drawBitmap(src, crop, new Rect(0, 0, side, side), p);
        return small;
    }

    public void setStrawable(boolean on) {
        strawable = on;
    }

    public void refreshSelected() {
        invalidate();
    }

    public void zoomSelected(float factor) {
        invalidate();
    }

    public void rotateSelected(int degrees) {
        doRotation(degrees);
    }

    public void mirrorSelected() {
        doReversal(-180);
    }

    public void flipSelected() {
        doReversal(0);
    }

    public void setOrignial() {
        setCollageImages(bmps, true);
    }

    /** Sets the outer and inner widths; -1 keeps one. */
    public void setFrameWidth(int level, int inner, int outer) {
        Changelayout(level, inner, outer);
    }

    public void setCornerRadius(int px) {
        changeCornerRadius(px);
    }

    public void outputImage(int size, final OnOutputImageListener listener) {
        getOutputImage(size, listener::onOutputImageFinish);
    }

    /** Filters the photos (the filter bar's filter, or the adjust bar's group). */
    public void setFilter(GPUImageFilter filter) {
        if (bmps == null || bmps.isEmpty()) return;
        java.util.List<Bitmap> filtered = new java.util.ArrayList<>();
        for (Bitmap b : bmps) filtered.add(b == null || b.isRecycled() ? b : filter.apply(b));
        setCollageImages(filtered, false);
    }

    public void releaseImages() {
        restCollageViewAndClearBitmap();
    }

    public void destroy() {
        itemClickListener = null;
        itemLongClickListener = null;
        requestAddBitmapListener = null;
    }

    public void clearViews() {
        restCollageViewAndClearBitmap();
    }
}
