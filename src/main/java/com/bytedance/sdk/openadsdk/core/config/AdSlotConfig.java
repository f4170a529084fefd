/*
 * Holds one snapshot of a touch (press and release coordinates), a start and end time, source and
 * display sizes, a tag, a clickable flag, a banner type, an orientation, extra JSON and a sparse
 * array of image croppers. Values are gathered through the chained setters of the nested Builder
 * and copied into the object when build is called. The touch, time, size, tag and clickable fields
 * are final after construction, while the banner type, orientation, extras and slots stay
 * reassignable.
 */
package com.bytedance.sdk.openadsdk.core.config;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.image.ImageTools;

import org.json.JSONObject;

public class AdSlotConfig implements ClickInfoContract.Info {

    /**
     * Copies each builder field as is, so extras and slots refer to the same objects the builder
     * holds rather than copies.
     */
    private AdSlotConfig(@NonNull Builder builder) {
        this.pressX = builder.pressX;
        this.pressY = builder.pressY;
        this.releaseX = builder.releaseX;
        this.releaseY = builder.releaseY;
        this.endTime = builder.endTime;
        this.startTime = builder.startTime;
        this.sourceWidth = builder.sourceWidth;
        this.sourceHeight = builder.sourceHeight;
        this.displayWidth = builder.displayWidth;
        this.displayHeight = builder.displayHeight;
        this.tag = builder.tag;
        this.slots = builder.slots;
        this.clickable = builder.clickable;
        this.bannerType = builder.bannerType;
        this.extras = builder.extras;
        this.orientation = builder.orientation;
    }

    //点击相关
    public final float pressX;
    public final float pressY;
    public final float releaseX;
    public final float releaseY;
    //时间相关
    public final long endTime;
    public final long startTime;
    //宽高相关
    public final int sourceWidth;
    public final int sourceHeight;
    public final int displayWidth;
    public final int displayHeight;
    //other
    public final String tag;
    public final boolean clickable;

    /**
     * These four fields are not final, so code holding a built instance can still replace them
     * after build.
     */
    public int bannerType;
    public int orientation;
    public JSONObject extras;

    /**
     * Shared with the Builder that created this instance, so a change made to the array through
     * either one is visible through the other.
     */
    public SparseArray<ImageTools.ImageCropper> slots;

    public static class Builder {
        //点击相关
        private float pressX;
        private float pressY;
        private float releaseX;
        private float releaseY;
        //时间相关
        private long startTime;
        private long endTime;
        //宽高相关
        private int sourceWidth;
        private int sourceHeight;
        private int displayWidth;
        private int displayHeight;
        //other
        private String tag;
        private boolean clickable;

        private int bannerType;

        private int orientation;

        private JSONObject extras;
        protected SparseArray<ImageTools.ImageCropper> slots;

        /**
         * Only slots gets a non-null default; every other field keeps the Java default of zero,
         * false or null until its setter is called.
         */
        public Builder() {
            slots = new SparseArray<>();
        }

        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Builder setPressX(float pressX) {
            this.pressX = pressX;
            return this;
        }

        public Builder setPressY(float pressY) {
            this.pressY = pressY;
            return this;
        }

        public Builder setReleaseX(float releaseX) {
            this.releaseX = releaseX;
            return this;
        }

        public Builder setReleaseY(float releaseY) {
            this.releaseY = releaseY;
            return this;
        }

        /**
         * No check ties endTime to startTime, so an end earlier than the start is stored
         * unchanged.
         */
        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setSourceWidth(int sourceWidth) {
            this.sourceWidth = sourceWidth;
            return this;
        }

        public Builder setSourceHeight(int sourceHeight) {
            this.sourceHeight = sourceHeight;
            return this;
        }

        public Builder setDisplayWidth(int displayWidth) {
            this.displayWidth = displayWidth;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setDisplayHeight(int displayHeight) {
            this.displayHeight = displayHeight;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Replaces the empty array made in the constructor; passing null leaves the built instance
         * with null slots.
         */
        public Builder setSlots(SparseArray<ImageTools.ImageCropper> slots) {
            this.slots = slots;
            return this;
        }

        public Builder setExtras(JSONObject extras) {
            this.extras = extras;
            return this;
        }

        public Builder setBannerType(int bannerType) {
            this.bannerType = bannerType;
            return this;
        }

        /**
         * Can be called more than once; each result is a separate object, but all of them share
         * the builder's current extras and slots references.
         */
        public AdSlotConfig build() {
            return new AdSlotConfig(this);
        }

    }
}
