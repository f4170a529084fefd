/*
 * Holds one image's MediaStore fields beside the path kept by MediaItemRes, and turns them into
 * sources to load from. The file path is preferred: getUri, getPrimarySource and loadBitmap all
 * use it, and only getUri and getSecondarySource fall back to a content Uri built from the row id.
 * An item with neither id nor path stands for the camera tile.
 */
package org.obvivex.lib.service;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.obvivex.sysutillib.media.MediaItemRes;

/**
 * One MediaStore image row: its id, album (bucket), path, date and orientation.
 */
public class ImageMediaItem extends MediaItemRes {

    /**
     * The MediaStore row id as text. Building a content Uri parses it with Long.parseLong, which
     * throws NumberFormatException for a non-numeric id.
     */
    private String id;
    private String bucketId;
    private String bucketDisplayName;
    private long dateAdded;
    private int orientation;

    public ImageMediaItem() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaId() {
        return id;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public String getBucketName() {
        return bucketDisplayName;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The file Uri of the path, which the editors decode directly; the MediaStore Uri when no
     * path is known.
     */
    public Uri getUri() {
        if (getPath() != null) {
            return Uri.fromFile(new File(getPath()));
        }
        if (id != null) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        }
        return null;
    }

    /**
     * Decodes the image at 1/sampleSize of its size, or returns null.
     */
    public Bitmap loadBitmap(Context context, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        // An inSampleSize of 2 decodes half the width and height, a quarter of the pixels. Returns
        // null when there is no path or the file cannot be decoded.
        return getPath() == null ? null : BitmapFactory.decodeFile(getPath(), opts);
    }

    /** What the grid loads first: the file path. */
    public String getPrimarySource() {
        return getPath();
    }

    /** The MediaStore content Uri, for rows without a readable path. */
    public Uri getSecondarySource() {
        // Unlike getUri, this ignores the path.
        return id == null ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
    }

    public Uri getFallbackSource() {
        return getUri();
    }

    /** The take-a-photo tile: an item with no image behind it. */
    public boolean isCameraItem() {
        return id == null && getPath() == null;
    }
}
