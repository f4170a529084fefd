package org.obvivex.systext.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import sc.BoundsSpec;
import sc.ImageCropper;
import sc.LayoutSpec;
import sc.MediaPickerFragment;
import sc.StyleSpec;

/**
 * 文字实体类，负责绘图
 */
public class TextDrawer {
    public void setShaderBitmap(Bitmap bitmap) {
        throw null;
    }

    public void setBold(boolean bold) {
        throw null;
    }

    public void setItalic(boolean italic) {
        throw null;
    }

    public void setTextAlpha(int alpha) {
        throw null;
    }

    public void setTextColor(int color) {
        throw null;
    }

    public void setText(String text) {
        throw null;
    }

    public void setLineSpacing(int spacing) {
        throw null;
    }

    public void setTextAlign(TEXTALIGN textAlign) {
        throw null;
    }

    public void setTextSize(int size) {
        throw null;
    }

    public void setLetterSpacing(float spacing) {
        throw null;
    }

    public void setUnderlineColor(int color) {
        throw null;
    }

    public void setTypeface(Typeface typeface) {
        throw null;
    }

    public void setUnderlinesStyle(UNDERLINES_STYLE style) {
        throw null;
    }

    public void draw(Canvas canvas, int x, int y) {
        throw null;
    }

    public int getAlpha() {
        throw null;
    }

    public Rect[] getCharRects() {
        throw null;
    }

    public Rect getContentRect() {
        throw null;
    }

    public Rect[] getLineRects() {
        throw null;
    }

    public int getPaddingSize() {
        throw null;
    }

    public Paint getPaint() {
        throw null;
    }

    public SHADOWALIGN getShadowAlign() {
        throw null;
    }

    public SHADOWALIGN getDefaultShadowAlign() {
        throw null;
    }

    public int getShadowColor() {
        throw null;
    }

    public TEXTALIGN getTextAlign() {
        throw null;
    }

    public int getTextAlpha() {
        throw null;
    }

    public int getTextColor() {
        throw null;
    }

    public Rect getTextRect() {
        throw null;
    }

    public String[] getTextLines() {
        throw null;
    }

    public int getTextSize() {
        throw null;
    }

    public String getTextString() {
        throw null;
    }

    public UNDERLINES_STYLE getUnderlinesStyle() {
        throw null;
    }

    public boolean isBold() {
        throw null;
    }

    public boolean isItalic() {
        throw null;
    }

    public void setAlpha(int alpha) {
        throw null;
    }

    public void setBackgroundColor(int color) {
        throw null;
    }

    public void setDrawSpecs(MediaPickerFragment mediaPicker, ImageCropper cropper, StyleSpec styleSpec, LayoutSpec layoutSpec, BoundsSpec boundsSpec) {
        throw null;
    }

    public void setShadowColor(int color) {
        throw null;
    }

    /**
     * The color picker passes the ColorPalette position whose color it has just applied with
     * setTextColor, so this index and the text color stay in step.
     */
    public void setColorIndex(int index) {
        throw null;
    }

    public void setShadowAlign(SHADOWALIGN shadowAlign) {
        throw null;
    }

    /**
     * Values taken by setUnderlinesStyle and returned by getUnderlinesStyle.
     */
    public enum UNDERLINES_STYLE {
        NONE,
        SINGLE,
        DOUBLE,
        DASHED,
        POINT_DASHED
    }

    /**
     * Values taken by setShadowAlign; getShadowAlign and getDefaultShadowAlign both return one of
     * these.
     */
    public enum SHADOWALIGN {
        NONE,
        LEFT_TOP,
        LEFT_BOTTOM,
        BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        TOP
    }

    /**
     * Values taken by setTextAlign and returned by getTextAlign.
     */
    public enum TEXTALIGN {
        LEFT,
        RIGHT,
        CENTER
    }
}
