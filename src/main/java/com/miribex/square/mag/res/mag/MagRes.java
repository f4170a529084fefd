/*
 * Holds the data for one resource entry: its id, name, description, image, icon and data
 * addresses, version bounds, the Integer flags is_new, is_hot and is_rec, sort order, and UI state
 * for selection, payment, download and content presence. It extends WBRes and is Serializable.
 * Setters store their values as given, with two exceptions: setIcon_ratio ignores values without a
 * dash, and setResName also calls the inherited setName. Several getter and setter pairs share one
 * field, so either name reads or writes the same state.
 */
package com.miribex.square.mag.res.mag;

import java.io.Serializable;

import org.obvivex.sysresource.resource.WBRes;

public class MagRes extends WBRes implements Serializable {
    private String resId;
    private String resName;
    private String desc;
    private String image;
    /**
     * These boxed Integer fields stay null until set, so unboxing a getter's result into an int
     * throws a NullPointerException before that.
     */
    private Integer min_version;
    private Integer max_version;
    private Integer is_new;
    private Integer is_hot;
    private Integer is_rec;
    private LocationType ResType;
    private int sort_num;
    /**
     * Public, so it can be written directly; setSelected and setIsSelected also write it, and
     * isSelected and getIsSelected both read it.
     */
    public boolean isSelected = false;
    private boolean isPay;
    private boolean isDownloading = false;
    /**
     * Stored as "width-height" text; getIcon_ratio turns the default "3-4" into 0.75.
     */
    private String icon_ratio = "3-4";
    private String photoNum = "1";
    /**
     * iconUrl and dataUrl start as empty strings rather than null, so callers can call string
     * methods on them before any setter runs.
     */
    private String iconUrl = "";

    private String dataUrl = "";
    /**
     * Public; setContentExit and setIsContentExit both write this same field.
     */
    public boolean isContentExit = false;
    private String resAddr;
    public String downloadMessage;

    /**
     * Splits on "-" and divides the first number by the second as floats: "16-9" gives 16 / 9 ≈
     * 1.78. Any other part count, such as "1-2-3", falls back to 0.75. A non-numeric part throws
     * NumberFormatException, and a zero divisor gives an infinite or NaN float.
     */
    public float getIcon_ratio() {
        String[] strs = icon_ratio.split("-");
        if (strs.length == 2) {
            return Integer.parseInt(strs[0]) * 1.0f / Integer.parseInt(strs[1]);
        }
        return 3.0f / 4;
    }

    /**
     * A value without a dash, such as "2", is ignored and the previous ratio is kept; a null
     * argument throws a NullPointerException.
     */
    public void setIcon_ratio(String icon_ratio) {
        if (icon_ratio.contains("-"))
            this.icon_ratio = icon_ratio;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadMessage() {
        return downloadMessage;
    }

    /**
     * Returns the same field as isDownloading.
     */
    public boolean getDownloading() {
        return this.isDownloading;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImage() {
        return image;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public Integer getIs_hot() {
        return is_hot;
    }

    public Integer getIs_new() {
        return is_new;
    }

    public Integer getIs_rec() {
        return is_rec;
    }

    public Integer getMax_version() {
        return max_version;
    }

    public Integer getMin_version() {
        return min_version;
    }

    public String getPhotoNum() {
        return photoNum;
    }


    public String getResAddr() {
        return resAddr;
    }

    public String getResId() {
        return resId;
    }

    public String getResName() {
        return resName;
    }

    public LocationType getResType() {
        return this.ResType;
    }

    public int getSort_num() {
        return sort_num;
    }

    public boolean isContentExit() {
        return isContentExit;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isPay() {
        return isPay;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setContentExit(boolean contentExit) {
        isContentExit = contentExit;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadMessage(String downloadMessage) {
        this.downloadMessage = downloadMessage;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }


    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public void setImage(String image) {
        this.image = image;
    }

    public void setIsContentExit(boolean isContentExist) {
        this.isContentExit = isContentExist;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }


    public void setIs_hot(Integer is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_new(Integer is_new) {
        this.is_new = is_new;
    }

    public void setIs_rec(Integer is_rec) {
        this.is_rec = is_rec;
    }

    public void setMax_version(Integer maxVersion) {
        max_version = maxVersion;
    }

    public void setMin_version(Integer minVersion) {
        min_version = minVersion;
    }

    public void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    public void setPhotoNum(String photoNum) {
        this.photoNum = photoNum;
    }

    public void setResAddr(String resAddr) {
        this.resAddr = resAddr;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResName(String resName) {
        // Keeps the name here and also passes it to the inherited setName, so both copies stay
        // equal.
        this.resName = resName;
        setName(resName);
    }

    public void setResType(LocationType resType) {
        ResType = resType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }
}
