/*
 * Describes an image packed in a remote zip, which is fetched into the app's files directory on
 * first use and then decoded from a local data file. loadWithCallback decodes at once when that
 * file exists. Otherwise it starts downloadZip, whose completion unzips into the material
 * directory and then decodes. The downloading flag stops a second load on the same object from
 * starting another download. A .tmp marker beside the zip blocks a parallel download of the same
 * zip. Paths derive from folder, name and version, so these must be set before any load.
 */
package com.miribex.fotocollage.manager.resource.sticker;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;

import java.io.File;
import java.io.IOException;

import app.download.ImageDownloader;
import photo.media.BitmapUtils;

public class DownloadableImageRes extends ImageRes {
    private String iconPath;
    private Bitmap cachedBitmap;
    private String image;
    private int materialId;
    private int isHot;
    /**
     * True from the start of a download until its finish or failure callback. The progress and
     * status reports set it again as they arrive.
     */
    private boolean downloading;
    private int fileCount;
    private String uniqueId;
    private int imageCount;
    private int isNew;
    private int rec;
    private String zipUrl;
    /**
     * Subdirectory under material/ that getMaterialDir puts between the files directory and the
     * resource name.
     */
    private String folder = "default";
    private int groupId = 0;
    private int sortNum = 0;
    private int maxVersion;
    private int minVersion;

    @Override
    public void loadWithCallback(final Context context, final int width, final int height, final ImageRes.LoadCallback callback) {
        // With a null callback nothing is decoded or downloaded.
        if (callback != null) {
            if (!needsDownload(context)) {
                callback.onImageLoadFinish(decodeBitmap(context, width, height));
            } else if (!this.downloading) {
                this.downloading = true;
                downloadZip(context, new ImageRes.DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        DownloadableImageRes.this.downloading = true;
                        callback.onProgress(progress);
                    }

                    @Override
                    public void onStatus(int status) {
                        DownloadableImageRes.this.downloading = true;
                        callback.onStatus(status);
                    }

                    @Override
                    public void onImageDownLoadFailed() {
                        DownloadableImageRes.this.downloading = false;
                        callback.onImageLoadFailed();
                    }

                    @Override
                    public void onImageDownLoadFinish() {
                        DownloadableImageRes.this.downloading = false;
                        callback.onImageLoadFinish(DownloadableImageRes.this.decodeBitmap(context, width, height));
                    }
                });
            }
        }
    }

    @Override
    public Bitmap decodeBitmap(Context context, int width, int height) {
        Bitmap bitmap = this.cachedBitmap;
        // The cached bitmap is reused only if it is not recycled and has exactly the requested
        // width and height.
        if (bitmap != null && !bitmap.isRecycled() && this.cachedBitmap.getWidth() == width && this.cachedBitmap.getHeight() == height) {
            return this.cachedBitmap;
        }
        // Returns null until the data file exists, so getBitmap yields null before a download has
        // finished.
        if (needsDownload(context)) {
            return null;
        }
        // A positive size goes to decodeSampledFile. The -1 default or zero uses decodeFile
        // without a size.
        if (width > 0 && height > 0) {
            this.cachedBitmap = BitmapUtils.decodeSampledFile(getDataPath(context), width, height);
        } else {
            this.cachedBitmap = BitmapUtils.decodeFile(getDataPath(context));
        }
        return this.cachedBitmap;
    }

    /**
     * Synchronized on this object, so two calls on it check and create the marker one at a time.
     */
    public synchronized void downloadZip(final Context context, final ImageRes.DownloadCallback callback) {
        // A null context reports failure before anything touches the file system.
        if (context == null) {
            callback.onImageDownLoadFailed();
            return;
        }
        final File zipFile = new File(getZipPath(context));
        // The ".tmp" marker file exists while a download of this zip is in progress
        final File tmpZipFile = new File(zipFile.getPath() + ".tmp");
        if (tmpZipFile.exists()) {
            if (callback != null) {
                callback.onImageDownLoadFailed();
            }
            return;
        }
        // The directory and marker are created before the download, so the zip lands inside the
        // directory it will be unzipped into.
        FileUtils.createOrExistsDir(zipFile.getParentFile());
        FileUtils.createOrExistsFile(tmpZipFile);
        new ImageDownloader().download(context, this.zipUrl, zipFile.getPath(), new ImageDownloader.DownloadListener() {
            @Override
            public void onDownloadFinish(String path) {
                try {
                    // The archive needs to place <version>.data in the material directory.
                    // Otherwise needsDownload stays true and decodeBitmap returns null even after
                    // this success.
                    ZipUtils.unzipFile(path, DownloadableImageRes.this.getMaterialDir(context));
                    if (callback != null) {
                        callback.onImageDownLoadFinish();
                    }
                    // The marker is removed only after the callback has run.
                    FileUtils.delete(tmpZipFile);
                } catch (IOException e) {
                    // A failed unzip deletes the whole material directory, which also holds the
                    // zip and the .tmp marker.
                    FileUtils.delete(DownloadableImageRes.this.getMaterialDir(context));
                    if (callback != null) {
                        callback.onImageDownLoadFailed();
                    }
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                callback.onImageDownLoadFailed();
                FileUtils.delete(tmpZipFile);
            }

            @Override
            public void onDownloadStart(int progress) {
                // The start report goes to onProgress and the downloader's progress goes to
                // onStatus. Callers of loadWithCallback see the same swap.
                callback.onProgress(progress);
            }

            @Override
            public void onProgress(int progress) {
                callback.onStatus(progress);
            }
        });
    }

    public String getMaterialDir(Context context) {
        // Example: folder "default" and name "hearts" give <filesDir>/material/default/hearts.
        return context.getFilesDir().getAbsolutePath() + "/material/" + this.folder + "/" + getName();
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    @Override
    public String getSource(Context context) {
        return this.iconPath;
    }

    /**
     * Reads its own field, which setRec fills, not the base class field.
     */
    @Override
    public int getRec() {
        return this.rec;
    }

    @Override
    public boolean isDownloading() {
        return this.downloading;
    }

    @Override
    public boolean needsDownload(Context context) {
        return !new File(getDataPath(context)).exists();
    }

    public String getDataPath(Context context) {
        // With version 3 the file is 3.data. A new version therefore needs a fresh download even
        // when an older data file is present.
        return getMaterialDir(context) + "/" + getVersion() + ".data";
    }

    public String getZipPath(Context context) {
        // The zip is named after the resource, e.g. hearts.zip, and its marker is hearts.zip.tmp.
        return getMaterialDir(context) + "/" + getName() + ".zip";
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setHot(int hot) {
        this.isHot = hot;
    }

    public void setNew(int aNew) {
        this.isNew = aNew;
    }

    public void setRec(int rec) {
        this.rec = rec;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }
}
