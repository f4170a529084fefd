/*
 * Lays out one CellView per template cell inside a FrameLayout and keeps a sticker canvas as the
 * topmost child. Each cell's grid bounds are mapped to pixels after taking off the outer and inner
 * border widths. setCollageStyle rebuilds the cells and refills them from bmps, so setBitmapList
 * should be called first. layoutCells runs again on every size or border-width change. The
 * selected and swapFrom fields hold the shared tap state: filters, zoom, rotation and flips act on
 * selected, and a long press arms swapFrom for the next tap. getOutputImage reuses draw to render
 * the whole view into a bitmap.
 */
package com.miribex.face.squarephoto.libcollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miribex.face.squarephoto.libcollage.view.template.frame.res.FrameBorderRes;
import com.miribex.libfotosquare.widget.label.ISShowTextStickerView;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instatextview.textview.ShowTextStickerView;

import java.util.ArrayList;
import java.util.List;

import app.collage.template.CollageTemplate;
import collage.CollageCell;
import filter.ColorFilterRes;
import filterfactory.BitmapFilters;
import gpufilter.FilterGroup;

/**
 * The collage: one cell per template cell on the template's 3060 grid, each showing its photo
 * centre-cropped, with the outer and inner border widths, the corner radius, an optional shadow,
 * the background and a sticker layer on top. A tap on a cell selects it for the photo editor, a
 * long press marks it for swapping with the next tapped cell.
 */
public class TemplateView extends FrameLayout {
    /**
     * Template point coordinates run from 0 to this value on both axes; layoutCells divides the
     * available pixels by it.
     */
    private static final float GRID = 3060f;

    public interface OnItemClickListener {
        void ItemClick(View v, String str);
    }

    public interface OnItemLongClickListener {
        /**
         * Receives the long-pressed cell and its index in cells.
         */
        void ItemLongClick(View v, int photoIndex, String str);
    }

    public interface onPhotoEditorClickListener {
        /**
         * Both editor-bar calls here pass a null layout.
         */
        void addEditorBar(RelativeLayout layout);

        void removeEditorBar(RelativeLayout layout);
    }

    public interface onFilterClickListener {
        void addFilterBar(RelativeLayout layout);

        void removeFilterBar(RelativeLayout layout);
    }

    public interface OnOutputImageListener {
        void onOutputImage(Bitmap bitmap);
    }

    public int imagecount;
    /**
     * Held by reference; setCollageStyle refills new cells from it by index.
     */
    public List<Bitmap> bmps;
    /**
     * Called after every tap on a filled cell.
     */
    public OnItemClickListener mItemlistener;
    public OnItemLongClickListener mItemLonglistener;
    public onPhotoEditorClickListener mPhotoEditorClickListener;
    private onFilterClickListener filterClickListener;

    private CollageTemplate template;
    /**
     * The order follows the template's collage info, so cell i shows photo i.
     */
    private final List<CellView> cells = new ArrayList<>();
    /**
     * Added first; cells are always inserted before it, so the sticker layer draws above them.
     */
    private final StickerCanvasView stickerCanvas;
    /**
     * Text surfaces whose show size is kept matched to this view and whose layers are drawn over
     * the output image.
     */
    private final List<ShowTextStickerView> stickerStateSpreaders = new ArrayList<>();
    /**
     * All in pixels. outerWidth is the margin around the whole grid. innerWidth is the gap between
     * neighbouring cells, with half of it taken from each cell.
     */
    private float innerWidth, outerWidth, radius;
    private boolean shadow;
    private int shadowColor = Color.BLACK;
    /**
     * The shadow blur radius is three times this value, and never less than 1.
     */
    private int shadowValue = 1;
    /**
     * Kept so updateGradientBackground can reapply it; setting an image or colour background
     * clears it.
     */
    private GradientDrawable gradient;
    private FrameBorderRes frameBorder;
    private int rotationDegree;
    private int viewWidth, viewHeight;
    /**
     * Null means no cell is selected, and filters then reach every cell.
     */
    private CellView selected;
    /**
     * Armed by a long press and used up by the next tap on a different filled cell.
     */
    private CellView swapFrom;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, and the shadow pass needs it to run.
        setWillNotDraw(false);
        stickerCanvas = new StickerCanvasView(context, null);
        addView(stickerCanvas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFilterOnClickListener(onFilterClickListener listener) {
        filterClickListener = listener;
    }

    /** Applies the template (null keeps the current one) at the given size. */
    public void setCollageStyle(CollageTemplate collageTemplate, int height, int width) {
        // A null template keeps the current cells and only resizes them.
        if (collageTemplate != null) {
            template = collageTemplate;
            innerWidth = collageTemplate.getInnerFrameWidth();
            outerWidth = collageTemplate.getOutFrameWidth();
            radius = collageTemplate.getRoundRadius();
            List<Bitmap> shown = new ArrayList<>();
            for (CellView c : cells) {
                shown.add(c.source);
                removeView(c);
            }
            cells.clear();
            // Both fields may point at cells that were just removed, so they are reset.
            selected = null;
            swapFrom = null;
            for (int i = 0; i < collageTemplate.getCollageInfo().size(); i++) {
                CellView cell = new CellView(getContext(), collageTemplate.getCollageInfo().get(i));
                // New cells take the current whole-cell rotation.
                cell.setRotation(rotationDegree);
                cells.add(cell);
                // Inserting at index size-1 keeps the sticker canvas after every cell.
                addView(cell, cells.size() - 1);
            }
            if (bmps != null && !bmps.isEmpty()) {
                setCollageImages(bmps, false);
            }
        }
        viewWidth = width;
        viewHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // If the view has no layout params yet, the stored size alone drives layoutCells.
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        layoutCells();
    }

    public void setBitmapList(List<Bitmap> list) {
        bmps = list;
    }

    /** Puts photo i into cell i; with fewer photos than cells the last cells stay empty. */
    public void setCollageImages(List<Bitmap> list, boolean reset) {
        // A null or empty list leaves the cells as they are.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            // Extra photos are ignored. With 3 photos and 4 cells, cell 3 becomes empty and its
            // taps go to onEmptyCellClick.
            cells.get(i).setSource(i < list.size() ? list.get(i) : null);
        }
    }

    public void addFrame(FrameBorderRes res) {
        frameBorder = res;
    }

    public void addFrame(FrameBorderRes res, int width, int height) {
        frameBorder = res;
    }

    /** Turns every cell by degree about its centre. */
    public void setRotationDegree(int degree) {
        // View rotation turns each cell as a whole about its pivot, not the photo inside it. Cells
        // created later pick it up in setCollageStyle.
        rotationDegree = degree;
        for (CellView c : cells) {
            c.setRotation(degree);
        }
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    /** Rotates the selected photo by the given degrees. */
    public void doRotation(int degree) {
        // Rotating by 90 swaps the photo's width and height; the centre crop in CellView adapts on
        // the next draw.
        Matrix m = new Matrix();
        m.postRotate(degree);
        transformSelected(m);
    }

    /** -180 mirrors the selected photo left to right, 0 flips it upside down. */
    public void doReversal(int degree) {
        Matrix m = new Matrix();
        if (degree == -180) {
            m.postScale(-1, 1);
        } else {
            m.postScale(1, -1);
        }
        transformSelected(m);
    }

    private void transformSelected(Matrix m) {
        // Does nothing without a selection or on an empty cell. The new bitmap replaces source, so
        // the cell's filters are applied again to the turned photo.
        if (selected != null && selected.source != null) {
            Bitmap b = selected.source;
            selected.setSource(Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true));
        }
    }

    public void setBackgroundBitmapDrawable(BitmapDrawable drawable, Bitmap bitmap) {
        // Cleared so a later updateGradientBackground cannot bring the old gradient back.
        gradient = null;
        setBackground(drawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Cleared for the same reason as with an image background.
        gradient = null;
        super.setBackgroundColor(color);
    }

    public void setViewGradientBackground(GradientDrawable drawable) {
        gradient = drawable;
        setBackground(drawable);
    }

    public void updateGradientBackground() {
        if (gradient != null) {
            setBackground(gradient);
        }
    }

    public float getInnerWidth() {
        return innerWidth;
    }

    public float getOuterWidth() {
        return outerWidth;
    }

    public float getRadius() {
        return radius;
    }

    /** Sets the inner and outer border widths in px; -1 keeps a width as it is. */
    public void Changelayout(int level, int inner, int outer) {
        // Any negative value keeps the current width; both widths feed the next layoutCells.
        if (inner >= 0) {
            innerWidth = inner;
        }
        if (outer >= 0) {
            outerWidth = outer;
        }
        layoutCells();
    }

    public void changeCornerRadius(int px) {
        // Only a redraw is needed, because the cells and the shadow read radius when they draw.
        radius = px;
        invalidateCells();
    }

    public void setShadow(boolean use) {
        // The shadow is painted in this view's onDraw, so invalidating this view is enough.
        shadow = use;
        invalidate();
    }

    public void setShadow(boolean use, int color) {
        shadow = use;
        shadowColor = color;
        invalidate();
    }

    public void setShadowValue(int value) {
        shadowValue = value;
        invalidate();
    }

    /** Filters the selected photo, or every photo when none is selected. */
    public void setFilter(ColorFilterRes res) {
        // NOFILTER becomes null. Since null is not a FilterGroup, it clears the filter slot.
        setFilter(res.getFilterType() == GPUFilterType.NOFILTER ? null : BitmapFilters.createFilter(getContext(), res.getFilterType()));
    }

    /**
     * Gives the selected photo, or every photo when none is selected, a filter: a group holds the
     * adjust bar's filters, any other is the filter bar's filter at its strength.
     */
    public void setFilter(GPUImageFilter filter) {
        // The filter bar and the adjust bar use separate slots, so setting one keeps the other.
        // update then applies both to the source again.
        for (CellView c : cells) {
            if (selected == null || c == selected) {
                if (filter instanceof FilterGroup) {
                    c.adjust = filter;
                } else {
                    c.filter = filter;
                }
                c.update();
            }
        }
    }

    /** Zooms the selected photo in its cell by factor. */
    public void zoomSelected(float factor) {
        if (selected != null) {
            // Zoom is cumulative: 2 then 0.5 returns to 1. Below 1, the photo no longer fills the
            // cell.
            selected.zoom *= factor;
            selected.invalidate();
        }
    }

    /** The selected cell's index, or -1. */
    protected int getSelectedIndex() {
        // cells never holds null, so when nothing is selected this returns -1.
        return cells.indexOf(selected);
    }

    /** The photo in cell index (after its turns), or null. */
    protected Bitmap getCellPhoto(int index) {
        // This is the source after turns and flips, before any filter.
        return index < 0 || index >= cells.size() ? null : cells.get(index).source;
    }

    /** A tap on a cell with no photo. */
    protected void onEmptyCellClick(int index) {
    }

    public void addSticker(Bitmap bitmap) {
        stickerCanvas.addSticker(bitmap);
    }

    public int getStickerCount() {
        return stickerCanvas.getStickerCount();
    }

    public StickerCanvasView getSfcView_faces() {
        return stickerCanvas;
    }

    public void addStickerStateCallSpreader(ShowTextStickerView view) {
        stickerStateSpreaders.add(view);
    }

    public void clearStickerStateCallSpreader() {
        stickerStateSpreaders.clear();
    }

    /** Ends a pending swap. */
    public void resetPopupWindow() {
        swapFrom = null;
    }

    /** Clears the selected photo's highlight. */
    public void clearViewDrawRectangle() {
        selected = null;
        // Redraws every cell so the highlight stroke disappears.
        invalidateCells();
    }

    public void restCollageViewAndClearBitmap() {
        // bmps is kept, so calling setCollageStyle with a template afterwards rebuilds the cells
        // and refills them from it.
        for (CellView c : cells) {
            removeView(c);
        }
        cells.clear();
        selected = null;
        stickerCanvas.init();
    }

    /** Draws the collage with its longer side at size px and hands it to the listener. */
    public void getOutputImage(int size, OnOutputImageListener listener) {
        // Falls back to the stored size when the view has not been laid out yet.
        int w = getWidth() > 0 ? getWidth() : viewWidth;
        int h = getHeight() > 0 ? getHeight() : viewHeight;
        // For example, 1080x1350 at size 1600 gives a scale of about 1.185 and a 1280x1600 bitmap.
        // The scaled canvas lets draw work in view coordinates.
        float scale = size / (float) Math.max(1, Math.max(w, h));
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(scale, scale);
        // The text surfaces' layers go on top; a sticker surface's layer holds the stickers too.
        List<Bitmap> layers = new ArrayList<>();
        boolean stickersInLayer = false;
        for (ShowTextStickerView surface : stickerStateSpreaders) {
            // Each surface is sized to this view's rect first, so its layer matches the area being
            // rendered.
            surface.setShowSize(rectIn(surface));
            Bitmap layer = surface.getResultBitmap();
            if (layer != null) {
                layers.add(layer);
                stickersInLayer |= surface instanceof ISShowTextStickerView;
            }
        }
        CellView keep = selected;
        // The selection is cleared during draw so the highlight stroke stays out of the picture,
        // then restored afterwards.
        selected = null;
        // Hidden so that stickers are not drawn twice.
        stickerCanvas.setVisibility(stickersInLayer ? INVISIBLE : VISIBLE);
        draw(canvas);
        stickerCanvas.setVisibility(VISIBLE);
        selected = keep;
        for (Bitmap layer : layers) {
            // Each layer is stretched over the view rect in view coordinates, which the canvas
            // scale maps onto the full bitmap.
            canvas.drawBitmap(layer, null, new RectF(0, 0, w, h), null);
        }
        // The listener is called synchronously, on the calling thread, before this method returns.
        listener.onOutputImage(out);
    }

    /** This view's rectangle in a text surface's coordinates. */
    private RectF rectIn(View surface) {
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationInWindow(mine);
        surface.getLocationInWindow(its);
        // This is the offset of this view from the surface. With this view at (0, 200) and the
        // surface at (0, 100), the result is (0, 100, w, 100 + h).
        float l = mine[0] - its[0];
        float t = mine[1] - its[1];
        return new RectF(l, t, l + getWidth(), t + getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Synced again on every layout, so surfaces follow moves and resizes.
        for (ShowTextStickerView surface : stickerStateSpreaders) {
            surface.setShowSize(rectIn(surface));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Records the real size and lays the cells out again, which covers any earlier layoutCells
        // call that returned early.
        layoutCells();
    }

    private void layoutCells() {
        // There is nothing to place before a size is known; onSizeChanged calls back here once it
        // is.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // x and y are scaled separately, so a non-square view stretches the grid.
        float sx = (viewWidth - 2 * outerWidth) / GRID;
        float sy = (viewHeight - 2 * outerWidth) / GRID;
        for (CellView c : cells) {
            Rect b = c.cell.getBounds();
            float half = innerWidth / 2f;
            // Only sides inside the grid lose half the inner width. At 1000x1000 with outer 20 and
            // inner 10, cell (0,0,1530,3060) spans x 20 to 495 and its neighbour
            // (1530,0,3060,3060) spans 505 to 980, leaving a 10 px gap.
            int l = Math.round(outerWidth + b.left * sx + (b.left > 0 ? half : 0));
            int t = Math.round(outerWidth + b.top * sy + (b.top > 0 ? half : 0));
            int r = Math.round(outerWidth + b.right * sx - (b.right < GRID ? half : 0));
            int bo = Math.round(outerWidth + b.bottom * sy - (b.bottom < GRID ? half : 0));
            // Kept at least 1 px, so a very narrow cell or a wide border never gives a zero or
            // negative size.
            LayoutParams lp = new LayoutParams(Math.max(1, r - l), Math.max(1, bo - t));
            lp.leftMargin = l;
            lp.topMargin = t;
            c.setLayoutParams(lp);
        }
        invalidate();
    }

    private void invalidateCells() {
        for (CellView c : cells) {
            c.invalidate();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!shadow) {
            return;
        }
        // White rounded rects under each cell cast the shadow. onDraw runs before the children
        // draw, so the cells cover the white fill and only the shadow shows.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(Math.max(1, shadowValue * 3), 0, 0, shadowColor);
        for (CellView c : cells) {
            // Uses the cells' layout rects, with the same radius as their clip.
            canvas.drawRoundRect(new RectF(c.getLeft(), c.getTop(), c.getRight(), c.getBottom()), radius, radius, paint);
        }
    }

    private void onCellClick(CellView cell) {
        // Empty cells go only to the hook, and ItemClick is not called for them.
        if (cell.source == null) {
            onEmptyCellClick(cells.indexOf(cell));
            return;
        }
        if (swapFrom != null && swapFrom != cell) {
            // Only the photos move. Filters, adjustments and zoom stay with the cells, and
            // setSource applies each cell's own filters again.
            Bitmap b = swapFrom.source;
            swapFrom.setSource(cell.source);
            cell.setSource(b);
            swapFrom = null;
        } else if (selected == cell) {
            if (mPhotoEditorClickListener != null) {
                mPhotoEditorClickListener.removeEditorBar(null);
            }
            clearViewDrawRectangle();
        } else {
            // The bar is opened first: opening it closes the previous one, which clears the selection.
            if (mPhotoEditorClickListener != null) {
                mPhotoEditorClickListener.addEditorBar(null);
            }
            selected = cell;
            invalidateCells();
        }
        // Runs after a swap, a selection or a deselection.
        if (mItemlistener != null) {
            mItemlistener.ItemClick(cell, "");
        }
    }

    /** One photo cell: the photo after rotations, its filter and adjustments, centre-cropped, zoomed and rounded. */
    private class CellView extends View {
        /**
         * The template cell whose bounds place this view.
         */
        final CollageCell cell;
        /**
         * source is the photo after turns and flips; shown is what gets drawn, after filter and
         * adjust.
         */
        Bitmap source;
        Bitmap shown;
        GPUImageFilter filter, adjust;
        /**
         * Multiplies the cover scale in onDraw.
         */
        float zoom = 1f;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        CellView(Context context, CollageCell cell) {
            super(context);
            this.cell = cell;
            setOnClickListener(v -> onCellClick(this));
            setOnLongClickListener(v -> {
                // Arms the swap. Returning true consumes the press, so no click follows it.
                swapFrom = this;
                if (mItemLonglistener != null) {
                    mItemLonglistener.ItemLongClick(this, cells.indexOf(this), "");
                }
                return true;
            });
        }

        void setSource(Bitmap bitmap) {
            source = bitmap;
            update();
        }

        void update() {
            // The filter goes first, then adjust works on its result. With no filter, adjust is
            // applied to source directly.
            shown = source == null || filter == null ? source : filter.apply(source);
            if (shown != null && adjust != null) {
                shown = adjust.apply(shown);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            Path clip = new Path();
            // Clips to the shared corner radius, so changeCornerRadius takes effect on the next
            // redraw.
            clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            // Recycled bitmaps are skipped, because drawing one throws.
            if (shown != null && !shown.isRecycled()) {
                // Centre crop: a 400x600 cell with a 1000x1000 photo gives s = 0.6, so the photo
                // is drawn 600x600 at (-100, 0) and clipped to the cell.
                float s = zoom * Math.max(w / (float) shown.getWidth(), h / (float) shown.getHeight());
                float dw = shown.getWidth() * s;
                float dh = shown.getHeight() * s;
                canvas.drawBitmap(shown, null, new RectF((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2), paint);
            }
            canvas.restore();
            // Drawn after restore, outside the clip. The 4 dp stroke is centred on the edge, so
            // half of it shows.
            if (selected == this) {
                Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
                stroke.setColor(0xFFFF4081);
                canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, stroke);
            }
        }
    }
}
