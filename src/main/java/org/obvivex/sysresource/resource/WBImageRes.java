/*
 * Adds to WBRes a second, full-size image with its own file name and location type, read the same
 * way as the icon: as an asset path for ASSERT and a file path for CACHE. Callers load it at once
 * with getImageBitmap and use isImageResInLocal to check whether it can be loaded. For an online
 * image they call downloadImageOnlineRes, which on success rewrites the name and type so later
 * loads read the saved file.
 */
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

    /** Told where a downloaded image was saved, or that the download failed. */
    public interface OnImageDownloadListener {
        void onImageDownloadFinish(String path);

        void onImageDownloadFail();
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
        // Null also covers RES, ONLINE and an unset type, which fall through to the last return.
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
        // A context that is already set is kept; the argument is used only when none was set.
        if (this.context == null) {
            this.context = context;
        }
        // The image is read on the calling thread, so a large file blocks that thread.
        Bitmap bitmap = getLocalImageBitmap();
        // With no listener the bitmap is read and then dropped.
        if (listener == null) {
            return;
        }
        if (bitmap == null) {
            listener.onImageLoadFail();
        } else {
            listener.onImageLoadFinish(bitmap);
        }
    }

    /** Whether the image can be read now: a bundled asset or a downloaded file that is there. */
    public boolean isImageResInLocal(Context context) {
        if (imageFileName == null) {
            return false;
        }
        if (imageType == LocationType.ASSERT) {
            try {
                // Opening the asset is the only existence test; the stream is closed at once.
                context.getAssets().open(imageFileName).close();
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        }
        // RES and ONLINE images are never counted as local here.
        return imageType == LocationType.CACHE && new java.io.File(imageFileName).exists();
    }

    /**
     * Downloads the online image (imageFileName is its URL) into the app's files, then makes it a
     * CACHE image there; the listener hears on the main thread.
     */
    public void downloadImageOnlineRes(Context context, final OnImageDownloadListener listener) {
        final String url = imageFileName;
        // The file name depends only on the URL's hash, so downloading the same URL again
        // overwrites the same file. A null URL hashes as the text "null".
        final java.io.File out = new java.io.File(context.getFilesDir(), "res_" + Integer.toHexString(String.valueOf(url).hashCode()));
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(() -> {
            try (java.io.InputStream in = new java.net.URL(url).openStream();
                 java.io.OutputStream os = new java.io.FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                // Name and type change only after the copy loop has finished, and only on the main
                // thread.
                main.post(() -> {
                    imageFileName = out.getAbsolutePath();
                    imageType = LocationType.CACHE;
                    listener.onImageDownloadFinish(out.getAbsolutePath());
                });
            } catch (Exception e) {
                // Any failure, including a malformed or null URL, is reported on the main thread;
                // name and type stay as they were.
                main.post(listener::onImageDownloadFail);
            }
        }).start();
    }
}
