/*
 * Base type for images whose subclasses supply a source string for display and decode a bitmap at
 * a given size. loadAsync and getBitmap forward the stored target size, -1 by -1 as this class
 * sets it, to loadWithCallback and decodeBitmap. loadInto shows the source in an ImageView with
 * Glide, apart from any decoded bitmap. By default a resource is never downloading and needs no
 * download, and subclasses may override both.
 */
package com.miribex.fotocollage.manager.resource.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.miribex.fotocollage.R;
import com.bumptech.glide.Glide;

public abstract class ImageRes {
    /**
     * -1 means no requested size, so the shown subclasses decode at the image's own size.
     */
    private int targetWidth = -1;
    private int targetHeight = -1;
    private int version;
    private String name;
    private FitType fitType;
    /**
     * Size given to Glide by loadInto when the target view has no width yet.
     */
    private int defaultWidth = 240;
    private int rec;

    public FitType getFitType() {
        return this.fitType;
    }

    public abstract String getSource(Context context);

    public int getVersion() {
        return this.version;
    }

    public abstract void loadWithCallback(Context context, int width, int height, LoadCallback loadCallback);

    public void loadAsync(Context context, final LoadCallback callback) {
        loadWithCallback(context, this.targetWidth, this.targetHeight, callback);
    }

    public Bitmap getBitmap(Context context) {
        return decodeBitmap(context, this.targetWidth, this.targetHeight);
    }

    public abstract Bitmap decodeBitmap(Context context, int width, int height);

    public int getRec() {
        return this.rec;
    }

    public String getName() {
        return this.name;
    }

    public boolean isDownloading() {
        return false;
    }

    public boolean needsDownload(Context context) {
        return false;
    }

    public void loadInto(Context context, ImageView targetView) {
        if (targetView != null) {
            // Falls back to the default size while the view has not been laid out yet
            Glide.with(context).load(getSource(context))
                    .override(targetView.getWidth() > 0 ? targetView.getWidth() : this.defaultWidth)
                    .placeholder(R.drawable.img_loading).into(targetView);
        }
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public interface DownloadCallback {
        void onProgress(int progress);

        void onStatus(int status);

        void onImageDownLoadFailed();

        void onImageDownLoadFinish();
    }

    public interface LoadCallback {
        void onProgress(int progress);

        void onStatus(int status);

        void onImageLoadFailed();

        void onImageLoadFinish(Bitmap srcBitmap);
    }

    /**
     * REPEAT makes AssetImageRes tile its asset to the requested size.
     */
    public enum FitType {
        REPEAT,
        SCALE
    }
}
