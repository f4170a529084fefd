/*
 * Supplies an image stored in the app's assets, decoding it on the calling thread and keeping the
 * last bitmap for reuse. loadWithCallback hands decodeBitmap's result straight to the callback.
 * getSource returns the path as set, while decoding strips the asset URL prefix first.
 */
package com.miribex.fotocollage.manager.resource.sticker;

import android.content.Context;
import android.graphics.Bitmap;

import photo.media.BitmapUtils;

public class AssetImageRes extends ImageRes {
    private Bitmap cachedBitmap;
    private String assetPath;

    @Override
    public String getSource(Context context) {
        return this.assetPath;
    }

    @Override
    public void loadWithCallback(Context context, int width, int height, final ImageRes.LoadCallback callback) {
        if (callback != null) {
            callback.onImageLoadFinish(decodeBitmap(context, width, height));
        }
    }

    @Override
    public Bitmap decodeBitmap(Context context, int width, int height) {
        Bitmap bitmap = this.cachedBitmap;
        // A cached bitmap is reused only if it is not recycled and has exactly the requested width
        // and height.
        if (bitmap != null && !bitmap.isRecycled() && this.cachedBitmap.getWidth() == width && this.cachedBitmap.getHeight() == height) {
            return this.cachedBitmap;
        }
        if (width > 0 && height > 0 && getFitType() == ImageRes.FitType.REPEAT) {
            // Tiling applies only with the REPEAT fit and a positive size. A size of zero or -1
            // loads the asset at its stored size.
            this.cachedBitmap = BitmapUtils.tileBitmap(BitmapUtils.loadAssetBitmap(context.getResources(), this.assetPath.replace("file:///android_asset/", "")), width, height);
        } else {
            this.cachedBitmap = BitmapUtils.loadAssetBitmap(context.getResources(), this.assetPath.replace("file:///android_asset/", ""));
        }
        return this.cachedBitmap;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }
}
