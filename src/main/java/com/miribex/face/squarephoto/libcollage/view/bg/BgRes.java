/*
 * Describes one collage background as an image resource that can also live in a file on storage.
 * When the icon or image location type is CACHE, getCacheBitmap decodes the file at its path at
 * full size; other location types go to the WBImageRes superclass, except that getImageBitmap
 * handles RES and ASSERT itself and answers through a listener instead of a return value. The
 * download flags, material id and content paths are plain state that callers set and read; no
 * method here consults them.
 */
package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import photo.media.BitmapUtils;

public class BgRes extends WBImageRes {
    //是否为下载资源
    private boolean isDownloadRes = true;
    //主题素材包id
    private int materialID = 0;
    /**
     * Defaults to false and only changes through setDownloading; nothing in this class reads it
     * except its getter.
     */
    private boolean isDownloading = false;

    private String contentFilePath;//路径
    private String contentDirectory;//路径
    private String contentDownFilePath;//下载路径
    private String contentUriPath;//uri


    /**
     * 从缓存目录加载图片
     *
     * @param context       上下文
     * @param strPath       文件路径
     * @param simpleSampled 缩放级别
     * @return Bitmap 图片
     */
    private Bitmap getCacheBitmap(Context context, String strPath, int simpleSampled) {
        // Stays null when opening or reading the file throws IOException, so callers get null
        // instead of an exception; decodeStream also returns null for data it cannot decode.
        Bitmap bitmap = null;
        try {
            InputStream inputStream = new FileInputStream(strPath);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A sample size of 1 keeps full resolution; 2 would give half the width and height, a
            // quarter of the pixels.
            opt.inSampleSize = simpleSampled;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // ARGB_8888 costs four bytes per pixel, so a 1000 by 1000 file takes about 4 MB.
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    @Override
    public Bitmap getIconBitmap() {
       // 如果图标存放在缓存里比如SD卡
        if (getIconFileName() == null) {
            return null;
        }
        if (getIconType() == WBRes.LocationType.CACHE) {
            return getCacheBitmap(this.context, getIconFileName(), 1);

        }else {
            return super.getIconBitmap();

        }
    }

    @Override
    public void getImageBitmap(Context context, OnImageLoadListener listener) {
        // A null type reports failure; no branch below matches null, so no bitmap follows.
        if (imageType == null && listener != null) {
            listener.onImageLoadFail();
        }

        if (imageType == WBRes.LocationType.RES) { // 如果图标存放在res里
            if (listener != null) {
                listener.onImageLoadFinish(BitmapUtils.loadAssetBitmap(getResources(), imageFileName));
            }
        } else if (imageType == WBRes.LocationType.ASSERT) {
            if (listener != null) {
                listener.onImageLoadFinish(BitmapUtils.loadAssetBitmap(getResources(), imageFileName));
            }
        } else if (imageType == WBRes.LocationType.CACHE) { // 如果图标存放在缓存里比如SD卡
            // Decodes on the calling thread before the listener is told, and the bitmap handed
            // over can be null.
            Bitmap bmp = getCacheBitmap(context, getImageFileName(), 1);//sampleSize
            if (listener != null) {
                listener.onImageLoadFinish(bmp);
            }
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // Same file read as the CACHE branch of getImageBitmap, but the bitmap is returned
        // directly.
        if (imageType == WBRes.LocationType.CACHE) { // 如果图标存放在缓存里比如SD卡
            return getCacheBitmap(this.context, getImageFileName(), 1);//sampleSize

        }else {
            return super.getLocalImageBitmap();
        }
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    /**
     * 资源文件所在的目录
     */
    public String getContentDirectory() {
        return contentDirectory;
    }

    public void setContentDirectory(String directory) {
        this.contentDirectory = directory;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public void setContentFilePath(String filePath) {
        this.contentFilePath = filePath;
    }

    public String getContentDownFilePath() {
        return contentDownFilePath;
    }

    public void setContentDownFilePath(String filePath) {
        this.contentDownFilePath = filePath;
    }

    public int getMaterialId() {
        return this.materialID;
    }

    public void setMaterialId(int materialID) {
        this.materialID = materialID;
    }

    public boolean isDownloadRes() {
        return isDownloadRes;
    }

    public void setIsDownloadRes(boolean isDownloadRes) {
        this.isDownloadRes = isDownloadRes;
    }

    public String getContentUriPath() {
        return contentUriPath;
    }

    public void setContentUriPath(String contentUriPath) {
        this.contentUriPath = contentUriPath;
    }
}
