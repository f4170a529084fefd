package com.miribex.square.mag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.obvivex.sysutillib.io.FileLocation;

import puzzle.PuzzleInfo;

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

    PuzzleInfo puzzle;
    /** The photo per slot (may hold nulls); the caller's list, so swaps reach the caller too. */
    List<Bitmap> photos = new ArrayList<>();
    List<Uri> uris = new ArrayList<>();
    final List<Bitmap> masks = new ArrayList<>();
    Bitmap background;
    Bitmap foreground;
    /** Per slot: the user's mirror/rotation (about the photo's centre) and move (page pixels). */
    final List<Matrix> orientations = new ArrayList<>();
    final List<float[]> offsets = new ArrayList<>();
    int selectedIndex = -1;
    int animIndex = -1;
    long animUntil;
    boolean showWaterMark;
    boolean strokeShow;
    public int selectedPhotoCount;
    OnMagContentChangeListener listener;
    private final DrawView drawView;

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

    /** Shows the template; photos keep their slots, and per-slot edits are kept for kept slots. */
    public void setPuzzle(PuzzleInfo puzzle) {
        if (puzzle != this.puzzle) {
            this.puzzle = puzzle;
            masks.clear();
            background = null;
            foreground = null;
            if (puzzle != null) {
                background = load(puzzle.getBackground());
                foreground = load(puzzle.getForeground());
                for (PuzzleInfo.Slot slot : puzzle.getSlots()) {
                    masks.add(load(slot.mask));
                }
            }
        }
        int count = puzzle == null ? 0 : puzzle.getPhotoCount();
        while (orientations.size() < count) {
            orientations.add(new Matrix());
            offsets.add(new float[2]);
        }
        if (selectedIndex >= count) {
            selectedIndex = -1;
        }
        drawView.invalidate();
    }

    private Bitmap load(String name) {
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

    /** The photos by slot (nulls for empty slots). */
    public void setPhotos(List<Bitmap> bitmaps, List<Uri> uris) {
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
    public void setAnmidrawIndex(int index) {
        animIndex = index;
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
            orientations.get(index).postScale(-1, 1);
            drawView.invalidate();
        }
    }

    /** Turns the photo of slot index by degrees (clockwise). */
    public void setRotate(int degrees, int index) {
        if (index >= 0 && index < orientations.size()) {
            orientations.get(index).postRotate(degrees);
            drawView.invalidate();
        }
    }

    /** A fresh bitmap of the page at the template's size (the caller owns it), or null. */
    public Bitmap getResultBitmap() {
        if (puzzle == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(puzzle.getWidth(), puzzle.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.drawPage(new Canvas(result), false);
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
        m.setTranslate(-photo.getWidth() / 2f, -photo.getHeight() / 2f);
        m.postConcat(orientations.get(index));
        RectF bounds = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        m.mapRect(bounds);
        float scale = Math.max(slot.width() / bounds.width(), slot.height() / bounds.height());
        m.postScale(scale, scale);
        float[] offset = offsets.get(index);
        // the photo always covers its slot
        float maxX = (bounds.width() * scale - slot.width()) / 2;
        float maxY = (bounds.height() * scale - slot.height()) / 2;
        offset[0] = Math.max(-maxX, Math.min(maxX, offset[0]));
        offset[1] = Math.max(-maxY, Math.min(maxY, offset[1]));
        m.postTranslate(slot.centerX() + offset[0], slot.centerY() + offset[1]);
        return m;
    }

    /** Swaps the photos of two slots (with their edits) and tells the listener. */
    void swap(int from, int to) {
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
