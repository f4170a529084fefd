/*
 * Holds a resource's name, its icon's file name and location, and its label text with the label's
 * colours, all set from outside. The context is transient, so a deserialized copy has none. Until
 * setContext is called again, getResources, getIconBitmap and the subclasses' loads return null or
 * fail. Subclasses reach the context through the protected field.
 */
package org.obvivex.sysresource.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.Serializable;

import photo.media.BitmapUtils;

/**
 * A named resource (template, background, sticker ...) and where its icon lives.
 */
public class WBRes implements Serializable {

    /** Where a resource's files are: app resources, bundled assets, a downloaded copy, or only online. */
    public enum LocationType {
        RES, ASSERT, CACHE, ONLINE
    }

    private String name;
    private LocationType iconType;
    private String iconFileName;
    /**
     * Not serialized, so it must be set again after a copy is read back.
     */
    protected transient Context context;
    private String showText;
    private boolean isShowText;
    /**
     * Labels are white until setTextColor is called.
     */
    private int textColor = Color.WHITE;
    private int textBgColor;
    /**
     * Needed because 0 is a valid colour (transparent), so textBgColor alone cannot tell an unset
     * colour from transparent.
     */
    private boolean textBgColorSet;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    /** A new bitmap each call (callers recycle it): ASSERT is an asset path, CACHE a file path. */
    public Bitmap getIconBitmap() {
        // Also null for RES, ONLINE and an unset type, which no branch handles.
        if (iconFileName == null || context == null) {
            return null;
        }
        if (iconType == LocationType.ASSERT) {
            return BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
        } else if (iconType == LocationType.CACHE) {
            return BitmapUtils.decodeFile(iconFileName);
        }
        return null;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextBgColor() {
        return textBgColor;
    }

    public void setTextBgColor(int textBgColor) {
        this.textBgColor = textBgColor;
        textBgColorSet = true;
    }

    public boolean isSetTextBgColor() {
        return textBgColorSet;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }
}
