/*
 * Adapts the collage editor's view for the square editor. It routes taps, long presses and
 * empty-cell clicks to the square editor's listeners, keeps a per-cell state object for each
 * template slot, and forwards editing calls to the parent under new names. Backgrounds are built
 * from the first loaded photo: a smooth low-resolution copy for blur, an unsmoothed one for
 * mosaic. Each is set through the parent as a bitmap drawable. init must run before taps reach
 * itemClickListener and itemLongClickListener.
 */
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
    /** Each cell's filter and adjust settings, and those for all cells while none is selected. */
    private final java.util.List<CollageLibMaskImageViewTouch> cellStates = new java.util.ArrayList<>();
    /**
     * Returned by getSelView whenever the selected index is outside cellStates, for example -1
     * while no cell is selected.
     */
    private CollageLibMaskImageViewTouch selectedState;
    private boolean strawable;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedState = new CollageLibMaskImageViewTouch(context);
    }

    /** Passes taps and long presses on to the square editor's listeners. */
    public void init() {
        // These replace the parent's listener fields. Until init runs, the square editor's
        // listeners get nothing.
        mItemlistener = (v, path) -> {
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
        // A null template keeps the old cell states and still reaches the parent.
        if (template != null) {
            collageTemplate = template;
            cellStates.clear();
            // One state per cell in the template, each told its own index. A template with 4 cells
            // gives states 0 to 3.
            for (int i = 0; i < template.getCollageInfo().size(); i++) {
                cellStates.add(new CollageLibMaskImageViewTouch(getContext()));
                cellStates.get(i).setIndex(i);
            }
        }
        super.setCollageStyle(template, height, width);
    }

    @Override
    protected void onEmptyCellClick(int index) {
        // Gives the tapped empty cell's index, so the caller can load a photo into that slot.
        if (requestAddBitmapListener != null) requestAddBitmapListener.onAddBitmap(index);
    }

    /** How many photos the template holds. */
    public int getTotalNeedBitmapCount() {
        // Zero before any template has been set.
        return collageTemplate == null ? 0 : collageTemplate.getCollageInfo().size();
    }

    public CollageLibMaskImageViewTouch getSelView() {
        int i = getSelectedIndex();
        return i >= 0 && i < cellStates.size() ? cellStates.get(i) : selectedState;
    }

    public Bitmap getSelBitmap() {
        return getCellPhoto(getSelectedIndex());
    }

    /** Back to a plain white background. */
    public void resetBackground() {
        setBackgroundColor(Color.WHITE);
    }

    /** The first photo blurred behind the collage, radius 0..1. */
    public void setBlurBackground(float radius) {
        Bitmap first = firstPhoto();
        if (first == null) return;
        // The radius is clamped to 0..1 and then maps to a side of 64 px at 0, 36 px at 0.5 and 8
        // px at 1. A smaller copy, stretched back up, looks more blurred.
        int side = Math.max(4, Math.round(64 - 56 * Math.max(0f, Math.min(1f, radius))));
        setImageBackground(resample(first, side, true));
    }

    /** The first photo in mosaic blocks of about blockSize px behind the collage. */
    public void setMosicBackground(int blockSize) {
        Bitmap first = firstPhoto();
        if (first == null) return;
        // A 1200 px wide photo with blockSize 30 gives 40 cells per side. Because the copy is
        // unsmoothed, it keeps hard blocks when stretched.
        setImageBackground(resample(first, Math.max(2, first.getWidth() / Math.max(1, blockSize)), false));
    }

    /** An image resource behind the collage. */
    public void setBackground(int type, ImageBgRes res) {
        Bitmap b = res.getLocalImageBitmap();
        if (b != null) setImageBackground(b);
    }

    private Bitmap firstPhoto() {
        // Null when no photo is loaded or the first one is null or recycled; every background
        // maker then returns without changing anything.
        return bmps == null || bmps.isEmpty() || bmps.get(0) == null || bmps.get(0).isRecycled() ? null : bmps.get(0);
    }

    private void setImageBackground(Bitmap b) {
        setBackgroundBitmapDrawable(new BitmapDrawable(getResources(), b), b);
    }

    /**
     * Takes the centred square of src and draws it into a new side x side bitmap. smooth turns
     * bitmap filtering on or off. For a 1200 x 800 photo the crop is (200, 0, 1000, 800).
     */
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

    public void rotateSelected(int degrees) {
        doRotation(degrees);
    }

    public void mirrorSelected() {
        // -180 and 0 are the two arguments the parent's doReversal takes for mirror and flip.
        doReversal(-180);
    }

    public void flipSelected() {
        doReversal(0);
    }

    public void setOrignial() {
        // Puts the current photos back into the cells through the parent with its flag true.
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

    public void releaseImages() {
        restCollageViewAndClearBitmap();
    }

    /**
     * Drops only the listeners; the photos are freed by releaseImages or clearViews.
     */
    public void destroy() {
        itemClickListener = null;
        itemLongClickListener = null;
        requestAddBitmapListener = null;
    }

    public void clearViews() {
        restCollageViewAndClearBitmap();
    }
}
