/*
 * Shows one photo's thumbnail as a RecyclerView item whose height is set again on every bind.
 * setDataItem clears the old picture and asks ThumbnailLoader for the image. It shows the bitmap
 * at once when the loader returns one, and otherwise when the callback delivers it. item ties each
 * callback to the bind that started it, so late results for an earlier photo are ignored.
 */
package com.miribex.libadphotoselect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.obvivex.lib.service.ImageMediaItem;

import imageload.ThumbnailLoader;

/**
 * One photo cell of the preview grid: fills its column and is size pixels tall, showing the
 * photo's thumbnail through the shared ThumbnailLoader.
 */
public class PhotoItemView extends FrameLayout {

    private final ImageView imageView;
    private ImageMediaItem item;

    public PhotoItemView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xFFDDDDDD);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 2 px of padding, in pixels and not dp, leaves a gap between neighbouring cells.
        setPadding(2, 2, 2, 2);
    }

    public void setDataItem(final ImageMediaItem data, int size, int cacheCount) {
        item = data;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // Cleared first, so a reused cell doesn't show the previous photo while the new one loads.
        imageView.setImageBitmap(null);
        Bitmap bitmap = ThumbnailLoader.getInstance().loadThumbnail(getContext(), data, size, cacheCount,
                (image, path) -> {
                    // The cell may have been rebound to another photo meanwhile.
                    if (item == data) {
                        imageView.setImageBitmap(image);
                    }
                });
        // A bitmap the loader already has is shown now; a recycled one is not drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public ImageMediaItem getDataItem() {
        return item;
    }

    /** Clears a press left showing when the grid stopped or started scrolling. */
    public void resetState() {
        setPressed(false);
    }

    /** Pauses the shared loader, so one cell pauses every cell. */
    public void pauseLoading() {
        ThumbnailLoader.getInstance().pause();
    }

    public void resumeLoading() {
        ThumbnailLoader.getInstance().resume();
    }
}
