package org.obvivex.sysresource.resource;

import android.content.Context;
import android.graphics.Bitmap;

import photo.media.BitmapUtils;

/**
 * A resource with a full image besides its icon, and how that image fills its target.
 */
public class WBImageRes extends WBRes {

    /** TITLE repeats the image as tiles; SCALE stretches it over the target. */
    public enum FitType {
        TITLE, SCALE
    }

    /** Told when an image has been loaded, or could not be. */
    public interface OnImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFail();
    }

    protected String imageFileName;
    protected LocationType imageType;
    private FitType fitType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public FitType getFitType() {
        return fitType;
    }

    public void setScaleType(FitType fitType) {
        this.fitType = fitType;
    }

    /** The full image, read now: ASSERT is an asset path, CACHE a file path; null when unreadable. */
    public Bitmap getLocalImageBitmap() {
        if (imageFileName == null || context == null) {
            return null;
        }
        if (imageType == LocationType.ASSERT) {
            return BitmapUtils.loadAssetBitmap(getResources(), imageFileName);
        } else if (imageType == LocationType.CACHE) {
            return BitmapUtils.decodeFile(imageFileName);
        }
        return null;
    }

    public void getImageBitmap(Context context, OnImageLoadListener listener) {
        if (this.context == null) {
            this.context = context;
        }
        Bitmap bitmap = getLocalImageBitmap();
        if (listener == null) {
            return;
        }
        if (bitmap == null) {
            listener.onImageLoadFail();
        } else {
            listener.onImageLoadFinish(bitmap);
        }
    }
}
