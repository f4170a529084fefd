/*
 * Draws the one-photo page in onDraw and in getOutputBitmap through a single routine, drawSquare.
 * The layers go in this order: background colour, then an image or a drawable background, then an
 * optional white veil, an optional faint full-page copy of the photo, an optional shadow, and last
 * the photo, which may be filtered, adjusted and feathered at its edges. pictureMatrix places the
 * photo. It fits or fills the page, then applies the user's zoom, a quarter-turn rotation and
 * mirroring, all about the centre. Setters only change state and call invalidate, so every change
 * shows up at the next draw and in the next output.
 */
package com.miribex.libfotosquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import app.square.ProcessCallback;
import filter.ColorFilterRes;
import filterfactory.BitmapFilters;
import gpufilter.FilterGroup;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import photo.media.BitmapUtils;

/**
 * The square (or photo-shaped) page of the one-photo editor: the photo, scaled, rotated and mirrored, over a
 * colour, image, blurred or mosaic background. The screen and the saved output are drawn by the
 * same code, so the output is what the user sees at another size.
 */
public class SizeViewRename extends View {

    public enum BGType {
        COLOR
    }

    /** The colour behind the photo while no image background is set. */
    public int backgroundColor = Color.WHITE;

    /**
     * Not copied and never recycled here; the caller keeps ownership.
     */
    private Bitmap picture;
    /**
     * Used only while backgroundBitmap is null, because the bitmap is checked first when drawing.
     */
    private Drawable backgroundDrawable;
    /** A background made from the photo (blur, mosaic) or from an image resource. */
    private Bitmap backgroundBitmap;
    /**
     * false fits the whole photo inside the page; true fills the page and crops what overflows.
     */
    private boolean fillScale = false;
    private boolean rotationEnable = true;
    private boolean scaleEnable = true;
    /**
     * Multiplies the fit or fill scale, so 1 means the photo exactly fits or fills the page.
     */
    private float userScale = 1.0f;
    /**
     * Always kept in 0..359 by setSizeRotation.
     */
    private int rotation = 0;
    private boolean mirror = false;
    private boolean flip = false;
    /**
     * The shadow's offset in thousandths of the page's shorter side; 0 draws no shadow.
     */
    private int shadow = 0;
    private boolean feather = false;
    private boolean overlapping = false;
    /**
     * dblur and tblur are never both true, because each setter turns the other off.
     */
    private boolean dblur = false;
    private boolean tblur = false;
    private boolean strawable = false;
    /** The chosen filter and the adjustments, as colour transforms of the photo. */
    private ColorMatrix filterMatrix;
    /** The adjust bar's filters, and the photo run through them (they change pixels, e.g. grain, not only colours). */
    private FilterGroup adjustGroup;
    /**
     * adjusted caches the adjust group's output, and adjustedFrom records the photo it was made
     * from, so the group runs again only when the photo or the group changes.
     */
    private Bitmap adjusted, adjustedFrom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SizeViewRename(Context context) {
        super(context);
    }

    public SizeViewRename(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeRotationEnable(boolean enable) {
        rotationEnable = enable;
    }

    public void setSizeScaleEnable(boolean enable) {
        scaleEnable = enable;
    }

    /** Starts from a white background, the photo fitted whole. */
    public void init() {
        backgroundColor = Color.WHITE;
        backgroundDrawable = null;
        backgroundBitmap = null;
        fillScale = false;
        setOrignial();
    }

    public void setPictureImageBitmap(Bitmap bitmap) {
        setPictureImageBitmap(bitmap, true);
    }

    /** With reset true, zoom, rotation and mirroring start over for the new photo. */
    public void setPictureImageBitmap(Bitmap bitmap, boolean reset) {
        // Setting a new photo keeps adjusted, but drawSquare sees that adjustedFrom differs and
        // runs the group again.
        picture = bitmap;
        if (reset) {
            userScale = 1.0f;
            rotation = 0;
            mirror = false;
            flip = false;
        }
        invalidate();
    }

    public Bitmap getPictureImageBitmap() {
        return picture;
    }

    /** FIT_TO_SCREEN while the whole photo is shown, NONE while it fills the square. */
    public ImageViewTouchBase.DisplayType getDisplayType() {
        // Maps the fill flag to ImageViewTouchBase's display types.
        return fillScale ? ImageViewTouchBase.DisplayType.NONE : ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;
    }

    public void toggleFillScale() {
        fillScale = !fillScale;
        invalidate();
    }

    public void setSquareBackground(Drawable drawable, BGType type) {
        backgroundDrawable = drawable;
        // Clears any bitmap background, because drawSquare would otherwise draw the bitmap and
        // ignore the drawable.
        backgroundBitmap = null;
        invalidate();
    }

    /** An image resource as the background: tiled for TITLE, else stretched. */
    public void setSquareBackGround(WBRes res) {
        // A resource that is not an image resource, or that has no local bitmap, is ignored. A
        // non-null bitmap therefore means the cast on the next line holds.
        Bitmap b = res instanceof WBImageRes ? ((WBImageRes) res).getLocalImageBitmap() : null;
        if (b == null) return;
        // A TITLE fit passes the image through BitmapUtils.tileBitmap at 512 x 512 before it is
        // stretched over the page.
        if (((WBImageRes) res).getFitType() == WBImageRes.FitType.TITLE) b = BitmapUtils.tileBitmap(b, 512, 512);
        setSquareBackgroundBitmap(b);
    }

    /** Filters the photo at intensity 0..1; a null resource removes the filter. */
    public void setFilter(ColorFilterRes res, float intensity, ProcessCallback callback) {
        if (res == null) {
            filterMatrix = null;
        } else {
            GPUImageFilter filter = BitmapFilters.createFilter(getContext(), res.getFilterType());
            filter.setIntensity(intensity);
            // Only the filter's colour matrix is kept, and it is applied as a paint colour filter
            // at draw time. The photo's pixels are never changed.
            filterMatrix = filter.getAppliedMatrix();
        }
        invalidate();
        // Called right after invalidate, before the next draw has taken place.
        if (callback != null) callback.postFinished();
    }

    /** Applies the adjust bar's filters to the photo. */
    public void setAdjustFilter(FilterGroup group) {
        adjustGroup = group;
        // Dropping the cache makes the next draw run the new group.
        adjusted = null;
        invalidate();
    }

    /** An image (tiled or stretched by the caller) used as the background. */
    public void setSquareBackgroundBitmap(Bitmap bitmap) {
        backgroundDrawable = null;
        backgroundBitmap = bitmap;
        invalidate();
    }

    /**
     * The photo, cropped to the square, blurred behind itself: radius 0..1, where 1 is the
     * strongest blur.
     */
    public void setBlurBackground(float radius) {
        if (picture == null) return;
        float r = Math.max(0f, Math.min(1f, radius));
        // Radius 0 gives a 64 px copy, 0.5 gives 36 px and 1 gives 8 px. Stretched back over the
        // page, a smaller copy looks more blurred.
        int side = Math.max(4, Math.round(64 - 56 * r));
        setSquareBackgroundBitmap(resample(squareCrop(picture), side, true));
    }

    /** The photo, cropped to the square, in mosaic blocks: a larger size gives larger blocks. */
    public void setMosaicBackground(int blockSize) {
        if (picture == null) return;
        Bitmap square = squareCrop(picture);
        // A 1200 px square with blockSize 30 gives 40 cells, so each block comes back 30 px wide.
        int cells = Math.max(2, square.getWidth() / Math.max(1, blockSize));
        // Back at full size without smoothing, so the blocks keep hard edges when drawn.
        setSquareBackgroundBitmap(resample(resample(square, cells, false), square.getWidth(), false));
    }

    /** Shrinks the square to side x side; drawn back stretched this gives a blur or mosaic. */
    private static Bitmap resample(Bitmap square, int side, boolean smooth) {
        Bitmap small = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setFilterBitmap(smooth);
        // A null source rect draws the whole square scaled into side x side.
        new Canvas(small).drawBitmap(square, null, new Rect(0, 0, side, side), p);
        return small;
    }

    private static Bitmap squareCrop(Bitmap src) {
        int side = Math.min(src.getWidth(), src.getHeight());
        // The centred square of src: 4000 x 3000 gives a 3000 x 3000 crop starting at x 500.
        return Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
    }

    /** Multiplies the photo's zoom. */
    public void scale(float factor) {
        // While scaling is turned off the call is ignored, and the zoom keeps its value.
        if (!scaleEnable) return;
        userScale *= factor;
        invalidate();
    }

    public void setShadow(int size) {
        shadow = size;
        invalidate();
    }

    public void setFeatherBitmap(boolean on) {
        feather = on;
        invalidate();
    }

    public void setOverlapping(boolean on) {
        overlapping = on;
        invalidate();
    }

    /** A strong blur of the photo behind it. */
    public void setDblur(boolean on) {
        dblur = on;
        tblur = tblur && !on;
        // Turning it on replaces the background with the strongest blur; turning it off leaves the
        // current background bitmap in place.
        if (on) setBlurBackground(1f);
        invalidate();
    }

    /** A light blur of the photo behind it, veiled in white. */
    public void setTblur(boolean on) {
        tblur = on;
        dblur = dblur && !on;
        // The milder blur, radius 0.5; drawSquare adds the white veil over it.
        if (on) setBlurBackground(0.5f);
        invalidate();
    }

    public void setStrawable(boolean on) {
        strawable = on;
    }

    /** Turns by ±90 degrees. */
    public void setSizeRotation(int degrees) {
        if (!rotationEnable) return;
        // Adding -90 to 0 gives ((-90 % 360) + 360) % 360 = 270. Any sum ends in 0..359.
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        invalidate();
    }

    /** 180 mirrors left to right, 0 flips top to bottom. */
    public void setSizeReversal(int degrees) {
        // Every value other than 180 flips top to bottom, not only 0.
        if (degrees == 180) {
            mirror = !mirror;
        } else {
            flip = !flip;
        }
        invalidate();
    }

    /** Undoes zoom, rotation and mirroring. */
    public void setOrignial() {
        userScale = 1.0f;
        rotation = 0;
        mirror = false;
        flip = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // With no height limit the view is measured square, at its width.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSquare(canvas, getWidth(), getHeight());
    }

    /** A new mutable bitmap of the page as shown, its longer side size: size x size while square. */
    public Bitmap getOutputBitmap(int size) {
        int w = size, h = size;
        // A 1000 x 500 view with size 2000 gives a 2000 x 1000 output. A square view gives size x
        // size.
        if (getWidth() > getHeight() && getHeight() > 0) {
            h = Math.max(1, Math.round(size * getHeight() / (float) getWidth()));
        } else if (getHeight() > getWidth() && getWidth() > 0) {
            w = Math.max(1, Math.round(size * getWidth() / (float) getHeight()));
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawSquare(new Canvas(out), w, h);
        return out;
    }

    /** The middle part of b with the page's shape (all of a square b on a square page). */
    private static Rect pageCrop(Bitmap b, int w, int h) {
        // For a 1000 x 800 bitmap on a 500 x 500 page, s = min(2, 1.6) = 1.6. That crops 800 x 800
        // starting at (100, 0), so the background keeps its proportions instead of stretching.
        float s = Math.min(b.getWidth() / (float) w, b.getHeight() / (float) h);
        int cw = Math.round(w * s), ch = Math.round(h * s);
        return new Rect((b.getWidth() - cw) / 2, (b.getHeight() - ch) / 2, (b.getWidth() + cw) / 2, (b.getHeight() + ch) / 2);
    }

    private void drawSquare(Canvas canvas, int w, int h) {
        // Nothing is drawn onto an empty page, for example before layout.
        if (w <= 0 || h <= 0) return;
        Rect square = new Rect(0, 0, w, h);
        // The colour is drawn first, so a background with transparency shows it through.
        canvas.drawColor(backgroundColor);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, pageCrop(backgroundBitmap, w, h), square, paint);
        } else if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(square);
            backgroundDrawable.draw(canvas);
        }
        // The white veil covers the background and sits under the photo.
        if (tblur) canvas.drawColor(0x66FFFFFF);
        if (picture == null || picture.isRecycled()) return;
        if (overlapping) {
            // A translucent copy of the whole photo, cropped to the page's shape, sits under the
            // placed photo.
            Paint faint = new Paint(paint);
            faint.setAlpha(110);
            canvas.drawBitmap(picture, pageCrop(picture, w, h), square, faint);
        }
        Matrix m = pictureMatrix(w, h);
        Paint photoPaint = new Paint(paint);
        if (filterMatrix != null) photoPaint.setColorFilter(new ColorMatrixColorFilter(filterMatrix));
        // Runs the group once per photo and group, not once per frame.
        if (adjustGroup != null && (adjusted == null || adjustedFrom != picture)) {
            adjusted = adjustGroup.apply(picture);
            adjustedFrom = picture;
        }
        Bitmap photo = adjustGroup != null ? adjusted : picture;
        if (shadow > 0) {
            // The shadow is the photo's placed rectangle, shifted down and right. With page 1000
            // and shadow 20, the shift is 20 px.
            RectF bounds = new RectF(0, 0, picture.getWidth(), picture.getHeight());
            m.mapRect(bounds);
            Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(0x55000000);
            float off = Math.min(w, h) * shadow / 1000f;
            bounds.offset(off, off);
            canvas.drawRect(bounds, shadowPaint);
        }
        if (!feather) {
            canvas.drawBitmap(photo, m, photoPaint);
            return;
        }
        RectF r = new RectF(0, 0, picture.getWidth(), picture.getHeight());
        m.mapRect(r);
        // A separate layer lets the DST_IN fades reduce only the photo's alpha and leave the
        // background underneath untouched.
        int layer = canvas.saveLayer(r, null);
        canvas.drawBitmap(photo, m, photoPaint);
        // Each edge fades to transparent over an eighth of the photo's shorter side.
        float f = Math.min(r.width(), r.height()) / 8f;
        // Each strip is f wide along one edge. At the corners two strips overlap, so both fades
        // apply there.
        fade(canvas, r.left, 0, r.left + f, 0, new RectF(r.left, r.top, r.left + f, r.bottom));
        fade(canvas, r.right, 0, r.right - f, 0, new RectF(r.right - f, r.top, r.right, r.bottom));
        fade(canvas, 0, r.top, 0, r.top + f, new RectF(r.left, r.top, r.right, r.top + f));
        fade(canvas, 0, r.bottom, 0, r.bottom - f, new RectF(r.left, r.bottom - f, r.right, r.bottom));
        canvas.restoreToCount(layer);
    }

    /** Keeps the layer in the strip by a gradient from transparent at (x0, y0) to opaque at (x1, y1). */
    private static void fade(Canvas canvas, float x0, float y0, float x1, float y1, RectF strip) {
        Paint p = new Paint();
        p.setShader(new LinearGradient(x0, y0, x1, y1, 0, Color.BLACK, Shader.TileMode.CLAMP));
        // DST_IN keeps what is already drawn, scaled by the gradient's alpha: fully transparent at
        // the edge, unchanged at distance f.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(strip, p);
    }

    /** Fit (or fill) the page, then zoom, turn and mirror about its centre. */
    private Matrix pictureMatrix(int pageW, int pageH) {
        float w = picture.getWidth(), h = picture.getHeight();
        boolean sideways = rotation % 180 != 0;
        // A turn of 90 or 270 degrees swaps the photo's width and height for the fit.
        float shownW = sideways ? h : w, shownH = sideways ? w : h;
        // A 4000 x 3000 photo turned 90 degrees on a 1000 x 1000 page gets 0.25 when fitted and
        // 0.333 when filling.
        float base = fillScale ? Math.max(pageW / shownW, pageH / shownH) : Math.min(pageW / shownW, pageH / shownH);
        Matrix m = new Matrix();
        // Moving the centre to the origin first makes mirroring, rotation and scaling all act
        // about the photo's centre.
        m.postTranslate(-w / 2f, -h / 2f);
        m.postScale(mirror ? -1 : 1, flip ? -1 : 1);
        m.postRotate(rotation);
        m.postScale(base * userScale, base * userScale);
        // The last step moves the photo's centre to the page's centre.
        m.postTranslate(pageW / 2f, pageH / 2f);
        return m;
    }

    /** Forgets the photo without recycling it (the activity owns it). */
    public void releaseBitmap() {
        picture = null;
        invalidate();
    }

    /**
     * Drops the references only; no bitmap is recycled here.
     */
    public void destroy() {
        picture = null;
        backgroundBitmap = null;
        backgroundDrawable = null;
    }
}
