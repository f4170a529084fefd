/*
 * Holds the page state (template, per-slot photos and uris, masks, orientation matrices, offsets,
 * selection and text-block views) in package fields that its DrawView child reads when drawing and
 * writes on touch. setPuzzle loads the template's images and text views and grows the per-slot
 * edit lists; setPhotos supplies the bitmaps, and mirror, rotate, filter and replace then change
 * one slot. photoMatrix rebuilds each photo's placement on every draw from the bitmap size, the
 * slot and the stored edits, clamping the stored offset as it goes. getResultBitmap reuses the
 * same drawing at the template's size and lays the text views' bitmaps over it.
 */
package com.miribex.square.mag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.sysutillib.io.FileLocation;

import puzzle.PuzzleInfo;
import puzzle.TextPuzzlePiece;

/**
 * The magazine page: a template (PuzzleInfo) whose slots show the photos, each centre-cropped
 * into its slot and then moved, mirrored or rotated by the user. The page is drawn by its DrawView
 * child, fitted into the view; getResultBitmap renders it at the template's own size.
 */
public class MagView extends FrameLayout {

    public interface OnMagContentChangeListener {
        void onPhotoMove();

        void onPhotoSwap(int from, int to);

        /** A tap on slot index; hasPhoto tells whether it holds a photo, rect is its place in the DrawView. */
        void onPhotoClick(boolean hasPhoto, int index, Rect rect);
    }

    /** MagActivity's listener: a photo tap reveals the photo's tools, an empty-slot tap hides them. */
    public interface ContentChangeListener {
        void onContentResized(int pos, int rotation);

        void onContentChanged(boolean isRevealed, int pos, Rect rect);

        void onContentReset();
    }

    /**
     * Null until setPuzzle; drawing, hit testing and the result bitmap all stop early while it is
     * null.
     */
    PuzzleInfo puzzle;
    /** The photo per slot (may hold nulls); the caller's list, so swaps reach the caller too. */
    List<Bitmap> photos = new ArrayList<>();
    List<Uri> uris = new ArrayList<>();
    /**
     * One entry per slot of the current template, null where the slot has no mask or its file
     * fails to load.
     */
    final List<Bitmap> masks = new ArrayList<>();
    Bitmap background;
    Bitmap foreground;
    /** Per slot: the user's mirror/rotation (about the photo's centre) and move (page pixels). */
    final List<Matrix> orientations = new ArrayList<>();
    /**
     * Per slot an {x, y} shift of the photo's centre from the slot's centre, in page pixels.
     */
    final List<float[]> offsets = new ArrayList<>();
    int selectedIndex = -1;
    /**
     * animUntil is a System.currentTimeMillis() deadline; DrawView compares against it on each
     * draw.
     */
    int animIndex = -1;
    long animUntil;
    boolean showWaterMark;
    boolean strokeShow;
    /**
     * Count of usable bitmaps in photos, recounted by setPhotos.
     */
    public int selectedPhotoCount;
    OnMagContentChangeListener listener;
    private final DrawView drawView;
    /** One per text block of the template, over the page. */
    final List<EditTextView> textViews = new ArrayList<>();
    private OnClickListener textClickListener;
    /** The unfiltered photo of each slot that setFilters changed. */
    private final Map<Integer, Bitmap> unfiltered = new HashMap<>();

    public MagView(Context context) {
        this(context, null);
    }

    public MagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawView = new DrawView(context, this);
        addView(drawView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public DrawView getDrawView() {
        return drawView;
    }

    public void setOnMagContentChangeListener(OnMagContentChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Adapts the listener: a move reports selectedIndex (not the dragged slot) with rotation 0, a
     * swap reports only a reset, and a tap passes through unchanged.
     */
    public void setOnMagContentChangeListener(final ContentChangeListener listener) {
        setOnMagContentChangeListener(new OnMagContentChangeListener() {
            @Override
            public void onPhotoMove() {
                listener.onContentResized(selectedIndex, 0);
            }

            @Override
            public void onPhotoSwap(int from, int to) {
                listener.onContentReset();
            }

            @Override
            public void onPhotoClick(boolean hasPhoto, int index, Rect rect) {
                listener.onContentChanged(hasPhoto, index, rect);
            }
        });
    }

    /** A tap on a text block clicks its EditTextView with this listener. */
    public void setOnTextClickListener(OnClickListener listener) {
        textClickListener = listener;
        for (EditTextView textView : textViews) {
            setTextClick(textView);
        }
    }

    private void setTextClick(EditTextView textView) {
        textView.setOnClickListener(textClickListener);
        // only its text takes taps (TextContentView); the rest of the page stays the DrawView's
        textView.setClickable(false);
    }

    public List<EditTextView> getTextViews() {
        return textViews;
    }

    /** Shows the template; photos keep their slots, and per-slot edits are kept for kept slots. */
    public void setPuzzle(PuzzleInfo puzzle) {
        // Setting the same template again skips all reloading; only the slot-count and selection
        // steps below run.
        if (puzzle != this.puzzle) {
            this.puzzle = puzzle;
            masks.clear();
            background = null;
            foreground = null;
            // The old text views are taken out of the layout before the list is cleared, so none
            // stay on screen.
            for (EditTextView textView : textViews) {
                removeView(textView);
            }
            textViews.clear();
            if (puzzle != null) {
                // Background, foreground and masks are decoded once here and reused by every draw.
                background = load(puzzle.getBackground());
                foreground = load(puzzle.getForeground());
                for (PuzzleInfo.Slot slot : puzzle.getSlots()) {
                    masks.add(load(slot.mask));
                }
                for (TextPuzzlePiece piece : puzzle.getTexts()) {
                    EditTextView textView = new EditTextView(getContext());
                    textView.setTextPuzzlePiece(piece);
                    setTextClick(textView);
                    textViews.add(textView);
                    addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        }
        int count = puzzle == null ? 0 : puzzle.getPhotoCount();
        // These lists only grow, so after switching to a template with fewer slots the extra edits
        // are kept and return if a larger template is set later.
        while (orientations.size() < count) {
            orientations.add(new Matrix());
            offsets.add(new float[2]);
        }
        // A selection past the new slot count is dropped.
        if (selectedIndex >= count) {
            selectedIndex = -1;
        }
        drawView.invalidate();
    }

    private Bitmap load(String name) {
        // Names are relative to the template's resPath: joined as a string for assets, as a
        // directory and child for files. Any failure is logged and gives null, so that layer is
        // simply not drawn.
        if (name == null || puzzle.getResPath() == null) {
            return null;
        }
        try (InputStream in = puzzle.getLocation() == FileLocation.ASSERT
                ? getContext().getAssets().open(puzzle.getResPath() + name)
                : new FileInputStream(new File(puzzle.getResPath(), name))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // text sizes are page pixels: shown at the page's scale
        float scale = drawView.pageScale();
        for (int i = 0; i < textViews.size(); i++) {
            EditTextView textView = textViews.get(i);
            TextPuzzlePiece piece = puzzle.getTexts().get(i);
            Rect rect = drawView.toView(piece.getRect());
            // Only a block whose view rect changed is moved and re-sized.
            if (!rect.equals(textView.viewRect)) {
                textView.setTextRect(rect);
                textView.contentView.setTextSize(piece.getTextSize() * piece.getTextScale() * scale);
            }
        }
    }

    /** The photos by slot (nulls for empty slots). */
    public void setPhotos(List<Bitmap> bitmaps, List<Uri> uris) {
        // The caller's list is kept, not copied, so later set and swap calls change it too; null
        // becomes a new empty list.
        this.photos = bitmaps == null ? new ArrayList<Bitmap>() : bitmaps;
        this.uris = uris == null ? new ArrayList<Uri>() : uris;
        selectedPhotoCount = 0;
        for (Bitmap b : photos) {
            if (usable(b)) {
                selectedPhotoCount++;
            }
        }
        drawView.invalidate();
    }

    /** Slot index is being flown in: it stays empty for the flight (500 ms). -1 for none. */
    public void setAnimIndex(int index) {
        animIndex = index;
        // The empty look ends at the first draw after the deadline.
        animUntil = System.currentTimeMillis() + 500;
        drawView.invalidate();
    }

    public void setIsShowWaterMark(boolean show) {
        showWaterMark = show;
        drawView.invalidate();
    }

    /** Outlines the selected slot. */
    public void setStrokeShow(boolean show) {
        strokeShow = show;
        drawView.invalidate();
    }

    /** Mirrors the photo of slot index left to right. */
    public void setMirror(int index) {
        if (index >= 0 && index < orientations.size()) {
            // Applied after the earlier edits about the photo's centre (photoMatrix centres it
            // first), so mirror-then-rotate differs from rotate-then-mirror; two mirrors cancel.
            orientations.get(index).postScale(-1, 1);
            drawView.invalidate();
        }
    }

    /** Turns the photo of slot index by degrees (clockwise). */
    public void setRotate(int degrees, int index) {
        if (index >= 0 && index < orientations.size()) {
            // In the page's y-down coordinates positive degrees turn clockwise; turns add up in
            // the stored matrix.
            orientations.get(index).postRotate(degrees);
            drawView.invalidate();
        }
    }

    /** Puts the photo at uri (decoded to at most 1024 px) into the selected slot. */
    public void setSelectedPhotoUri(Uri uri) {
        Bitmap bitmap = decode(uri);
        // Nothing changes when no slot is selected or the Uri cannot be decoded.
        if (selectedIndex < 0 || bitmap == null) {
            return;
        }
        // Pads both lists with nulls so the set calls below stay in range.
        while (photos.size() <= selectedIndex) {
            photos.add(null);
        }
        while (uris.size() <= selectedIndex) {
            uris.add(null);
        }
        photos.set(selectedIndex, bitmap);
        uris.set(selectedIndex, uri);
        // The new photo starts clean: no kept unfiltered copy, no mirror or rotation, no offset.
        // orientations and offsets already reach selectedIndex because setPuzzle grew them to the
        // slot count.
        unfiltered.remove(selectedIndex);
        orientations.get(selectedIndex).reset();
        offsets.get(selectedIndex)[0] = offsets.get(selectedIndex)[1] = 0;
        setPhotos(photos, uris);
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits in 1024: a 4000x3000 image goes
            // 4000, 2000, 1000, so inSampleSize is 4, about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives the selected slot's photo the colour filter filterId: a saturation of 0.5 to 1.5 by its
     * last digit, then a turn of the colours by filterId degrees about the red axis; always from the
     * unfiltered photo.
     */
    public void setFilters(int filterId) {
        Bitmap photo = photoAt(selectedIndex);
        if (!usable(photo)) {
            return;
        }
        // Always filters from the kept unfiltered photo when there is one, so choosing filters one
        // after another never stacks them.
        Bitmap source = unfiltered.containsKey(selectedIndex) ? unfiltered.get(selectedIndex) : photo;
        ColorMatrix matrix = new ColorMatrix();
        // The last digit 0..9 maps to a saturation of 0.5..1.5: filterId 23 gives 0.5 + 3/9 ≈
        // 0.83.
        matrix.setSaturation(0.5f + (filterId % 10) / 9f);
        ColorMatrix hue = new ColorMatrix();
        // Axis 0 is red; filterId 23 turns 23 degrees and 380 turns 20.
        hue.setRotate(0, filterId % 360);
        matrix.postConcat(hue);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        Bitmap filtered = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(filtered).drawBitmap(source, 0, 0, paint);
        unfiltered.put(selectedIndex, source);
        // Replaces the element in the caller's list; the slot's uri is left as it was.
        photos.set(selectedIndex, filtered);
        drawView.invalidate();
    }

    /** A fresh bitmap of the page at the template's size (the caller owns it), or null. */
    public Bitmap getResultBitmap() {
        if (puzzle == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(puzzle.getWidth(), puzzle.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawView.drawPage(canvas, false);
        // Text views show at the page's scale, so 1/scale asks for their bitmaps back at page
        // size; each is drawn into its block's page rect and recycled at once.
        float scale = drawView.pageScale();
        for (int i = 0; i < textViews.size(); i++) {
            Bitmap text = textViews.get(i).getTextBitmap(1 / scale);
            if (text != null) {
                canvas.drawBitmap(text, null, puzzle.getTexts().get(i).getRect(), null);
                text.recycle();
            }
        }
        return result;
    }

    static boolean usable(Bitmap b) {
        return b != null && !b.isRecycled() && b.getWidth() > 0 && b.getHeight() > 0;
    }

    Bitmap photoAt(int index) {
        return index >= 0 && index < photos.size() ? photos.get(index) : null;
    }

    /** The matrix that places the photo of slot index on the page, or null when it has none. */
    Matrix photoMatrix(int index) {
        Bitmap photo = photoAt(index);
        if (!usable(photo) || puzzle == null || index >= puzzle.getPhotoCount()) {
            return null;
        }
        RectF slot = puzzle.getSlots().get(index).rect;
        Matrix m = new Matrix();
        // Centring the photo on the origin makes the user's mirror and rotation act about its
        // centre, and mapping its bounds gives the oriented size that has to cover the slot.
        m.setTranslate(-photo.getWidth() / 2f, -photo.getHeight() / 2f);
        m.postConcat(orientations.get(index));
        RectF bounds = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        m.mapRect(bounds);
        // The larger ratio covers the slot: a 2000x1000 photo in a 400x400 slot scales by max(0.2,
        // 0.4) = 0.4 to 800x400; after a 90° turn the bounds are 1000x2000 and it becomes 400x800.
        float scale = Math.max(slot.width() / bounds.width(), slot.height() / bounds.height());
        m.postScale(scale, scale);
        float[] offset = offsets.get(index);
        // the photo always covers its slot
        float maxX = (bounds.width() * scale - slot.width()) / 2;
        float maxY = (bounds.height() * scale - slot.height()) / 2;
        // The clamp is written back into the stored offset, so dragging past an edge does not
        // build up hidden travel.
        offset[0] = Math.max(-maxX, Math.min(maxX, offset[0]));
        offset[1] = Math.max(-maxY, Math.min(maxY, offset[1]));
        m.postTranslate(slot.centerX() + offset[0], slot.centerY() + offset[1]);
        return m;
    }

    /** Swaps the photos of two slots (with their edits) and tells the listener. */
    void swap(int from, int to) {
        // Only photos, orientations and offsets move; masks and slot rects stay with their slots.
        // The bound is the shorter of the two lists, so a slot past the end of photos cannot be
        // swapped.
        int size = Math.min(photos.size(), orientations.size());
        if (from < 0 || to < 0 || from >= size || to >= size) {
            return;
        }
        Collections.swap(photos, from, to);
        Collections.swap(orientations, from, to);
        Collections.swap(offsets, from, to);
        drawView.invalidate();
        if (listener != null) {
            listener.onPhotoSwap(from, to);
        }
    }
}
