/*
 * Holds one piece of text with its style settings, lays out its newline-separated lines and paints
 * them onto a Canvas. Size, bold, italic, shader, typeface and letter spacing go into the shared
 * Paint as soon as they are set; colours, alphas, alignment and underline style are read only
 * while drawing. getTextRect measures the widest line and the total height, getContentRect adds
 * padding on every side, and getLineRects places each line inside that box by alignment. draw
 * shifts the canvas, fills the background, then for each line calls drawLine for an optional
 * shadow pass and then the text pass.
 */
package org.obvivex.systext.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import sc.BoundsSpec;
import sc.CropSpec;
import sc.LayoutSpec;
import sc.MediaSpec;
import sc.StyleSpec;

/**
 * 文字实体类，负责绘图
 */
public class TextDrawer {
    private final Context context;
    /**
     * The one Paint used both to measure and to draw; drawLine overwrites its colour, alpha and
     * style on every call, so getPaint callers see whatever the last drawn line left.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null because setText maps null to "", so getTextLines always yields at least one line.
     */
    private String text = "";
    /**
     * Kept as given; the Paint holds this value times scaledDensity.
     */
    private int textSize;
    private int textColor = Color.BLACK;
    private int textAlpha = 255;
    /**
     * Overall opacity on a 0..255 scale, multiplied into the background, text, shadow and
     * underline alphas.
     */
    private int alpha = 255;
    private int colorIndex;
    private boolean bold;
    private boolean italic;
    private int lineSpacing;
    private int underlineColor = Color.BLACK;
    private int backgroundColor = Color.TRANSPARENT;
    private int shadowColor = Color.GRAY;
    private Bitmap shaderBitmap;
    private TEXTALIGN textAlign = TEXTALIGN.CENTER;
    private SHADOWALIGN shadowAlign = SHADOWALIGN.NONE;
    private UNDERLINES_STYLE underlinesStyle = UNDERLINES_STYLE.NONE;
    private MediaSpec mediaSpec;
    private CropSpec cropSpec;
    private StyleSpec styleSpec;
    private LayoutSpec layoutSpec;
    private BoundsSpec boundsSpec;

    public TextDrawer(Context context, String text) {
        this.context = context;
        setText(text);
        // The default size is applied here, after context is stored, because setTextSize reads the
        // display metrics through it.
        setTextSize(33);
    }

    public void setShaderBitmap(Bitmap bitmap) {
        shaderBitmap = bitmap;
        // REPEAT tiles the bitmap in both directions; while a shader is set, Android fills glyphs
        // from it instead of the colour drawLine sets, for both the shadow and text passes.
        paint.setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        paint.setFakeBoldText(bold);
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        // A negative skew slants glyphs rightward as a fake italic; 0 restores upright text.
        paint.setTextSkewX(italic ? -0.25f : 0f);
    }

    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setLineSpacing(int spacing) {
        lineSpacing = spacing;
    }

    public void setTextAlign(TEXTALIGN textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextSize(int size) {
        textSize = size;
        // Example: size 33 at scaledDensity 2 gives a 66 px paint size; with no context the number
        // is used as pixels.
        paint.setTextSize(size * (context == null ? 1f : context.getResources().getDisplayMetrics().scaledDensity));
    }

    public void setLetterSpacing(float spacing) {
        paint.setLetterSpacing(spacing);
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setUnderlinesStyle(UNDERLINES_STYLE style) {
        underlinesStyle = style;
    }

    public void draw(Canvas canvas, int x, int y) {
        Rect content = getContentRect();
        canvas.save();
        // All rectangles are computed from origin 0,0, so this translation makes (x, y) the
        // content box's top-left; restore undoes it.
        canvas.translate(x, y);
        if (backgroundColor != Color.TRANSPARENT) {
            Paint bg = new Paint();
            bg.setColor(backgroundColor);
            // Example: background alpha 128 with alpha 255 stays 128, while alpha 0 hides the
            // background.
            bg.setAlpha(Color.alpha(backgroundColor) * alpha / 255);
            canvas.drawRect(content, bg);
        }
        Rect[] lines = getLineRects();
        String[] texts = getTextLines();
        Paint.FontMetrics fm = paint.getFontMetrics();
        int[] offset = shadowOffset();
        for (int i = 0; i < texts.length; i++) {
            // Ascent is negative, so subtracting it puts the glyph tops at the line's top; top 16
            // with ascent -50 gives baseline 66.
            float baseline = lines[i].top - fm.ascent;
            if (shadowAlign != SHADOWALIGN.NONE) {
                // The shadow is drawn first so the text pass covers it.
                drawLine(canvas, texts[i], lines[i], baseline, offset[0], offset[1], shadowColor);
            }
            drawLine(canvas, texts[i], lines[i], baseline, 0, 0, textColor);
        }
        canvas.restore();
    }

    public int getAlpha() {
        return alpha;
    }

    public Rect[] getCharRects() {
        String[] texts = getTextLines();
        Rect[] lines = getLineRects();
        List<Rect> rects = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            float left = lines[i].left;
            // One rectangle per UTF-16 unit, each measured alone and placed after the previous
            // one; empty lines add none, so indices skip line breaks.
            for (int c = 0; c < texts[i].length(); c++) {
                float w = paint.measureText(texts[i], c, c + 1);
                rects.add(new Rect((int) left, lines[i].top, (int) (left + w), lines[i].bottom));
                left += w;
            }
        }
        return rects.toArray(new Rect[0]);
    }

    public Rect getContentRect() {
        Rect r = getTextRect();
        int pad = getPaddingSize();
        // Example: text 200x100 at paint size 66 gives padding 16 and a 232x132 content box.
        return new Rect(0, 0, r.width() + pad * 2, r.height() + pad * 2);
    }

    public Rect[] getLineRects() {
        String[] texts = getTextLines();
        Rect[] rects = new Rect[texts.length];
        int width = getTextRect().width();
        int pad = getPaddingSize();
        int lineHeight = (int) Math.ceil(paint.getFontSpacing());
        for (int i = 0; i < texts.length; i++) {
            int w = (int) Math.ceil(paint.measureText(texts[i]));
            // Alignment is within the widest line's width; centring 151 in 200 gives left 24 by
            // integer division.
            int left = textAlign == TEXTALIGN.LEFT ? 0 : textAlign == TEXTALIGN.RIGHT ? width - w : (width - w) / 2;
            int top = pad + i * (lineHeight + lineSpacing);
            rects[i] = new Rect(pad + left, top, pad + left + w, top + lineHeight);
        }
        return rects;
    }

    public int getPaddingSize() {
        // A quarter of the pixel text size, truncated: 66 gives 16.
        return (int) (paint.getTextSize() / 4);
    }

    public Paint getPaint() {
        return paint;
    }

    public SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public SHADOWALIGN getDefaultShadowAlign() {
        return SHADOWALIGN.RIGHT_BOTTOM;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public TEXTALIGN getTextAlign() {
        return textAlign;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    public Rect getTextRect() {
        String[] texts = getTextLines();
        int width = 0;
        for (String line : texts) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        int lineHeight = (int) Math.ceil(paint.getFontSpacing());
        // Example: 3 lines of height 77 with spacing 10 give 231 + 20 = 251; empty text gives
        // width 0 and one line height.
        return new Rect(0, 0, width, texts.length * lineHeight + (texts.length - 1) * lineSpacing);
    }

    public String[] getTextLines() {
        // Limit -1 keeps trailing empty strings, so "a\n" yields two lines and the trailing
        // newline adds a row.
        return text.split("\n", -1);
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTextString() {
        return text;
    }

    public UNDERLINES_STYLE getUnderlinesStyle() {
        return underlinesStyle;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setDrawSpecs(MediaSpec mediaSpec, CropSpec cropSpec, StyleSpec styleSpec, LayoutSpec layoutSpec, BoundsSpec boundsSpec) {
        this.mediaSpec = mediaSpec;
        this.cropSpec = cropSpec;
        this.styleSpec = styleSpec;
        this.layoutSpec = layoutSpec;
        this.boundsSpec = boundsSpec;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
    }

    public void setColorIndex(int index) {
        colorIndex = index;
    }

    public void setShadowAlign(SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    /** The colour index last chosen in the palette. */
    public int getColorIndex() {
        return colorIndex;
    }

    /** One line at its rectangle, in colour, moved by (dx, dy), with its underline. */
    private void drawLine(Canvas canvas, String line, Rect rect, float baseline, int dx, int dy, int color) {
        paint.setColor(color);
        // Integer steps left to right: colour alpha 255, textAlpha 128 and alpha 128 give 128,
        // then 64.
        paint.setAlpha(Color.alpha(color) * textAlpha / 255 * alpha / 255);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(line, rect.left + dx, baseline + dy, paint);
        // Empty lines get no underline, since their rectangle has zero width.
        if (underlinesStyle == UNDERLINES_STYLE.NONE || line.isEmpty()) return;
        Paint under = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text pass uses underlineColor; the shadow pass underlines in the shadow colour.
        under.setColor(dx == 0 && dy == 0 ? underlineColor : color);
        under.setAlpha(paint.getAlpha());
        // A twentieth of the text size, at least 1 px: 66 gives 3.3.
        under.setStrokeWidth(Math.max(1f, paint.getTextSize() / 20));
        if (underlinesStyle == UNDERLINES_STYLE.DASHED) {
            // Dashes four strokes long with gaps of two strokes; the POINT_DASHED pattern adds a
            // one-stroke dot between dashes.
            under.setPathEffect(new android.graphics.DashPathEffect(new float[]{under.getStrokeWidth() * 4, under.getStrokeWidth() * 2}, 0));
        } else if (underlinesStyle == UNDERLINES_STYLE.POINT_DASHED) {
            under.setPathEffect(new android.graphics.DashPathEffect(new float[]{under.getStrokeWidth() * 4, under.getStrokeWidth() * 2, under.getStrokeWidth(), under.getStrokeWidth() * 2}, 0));
        }
        // Half the descent below the baseline, moved down with the shadow offset.
        float y = baseline + paint.getFontMetrics().descent / 2 + dy;
        canvas.drawLine(rect.left + dx, y, rect.right + dx, y, under);
        if (underlinesStyle == UNDERLINES_STYLE.DOUBLE) {
            // The second DOUBLE line sits two stroke widths below the first.
            canvas.drawLine(rect.left + dx, y + under.getStrokeWidth() * 2, rect.right + dx, y + under.getStrokeWidth() * 2, under);
        }
    }

    /** The shadow's offset for its alignment, a tenth of the text size each way. */
    private int[] shadowOffset() {
        // A tenth of the pixel text size, at least 1: 66 gives 6.
        int d = Math.max(1, (int) (paint.getTextSize() / 10));
        switch (shadowAlign) {
            case LEFT_TOP: return new int[]{-d, -d};
            case LEFT_BOTTOM: return new int[]{-d, d};
            case BOTTOM: return new int[]{0, d};
            case RIGHT_TOP: return new int[]{d, -d};
            case RIGHT_BOTTOM: return new int[]{d, d};
            case TOP: return new int[]{0, -d};
            // NONE maps to no offset, though draw skips the shadow pass for it anyway.
            default: return new int[]{0, 0};
        }
    }

    public enum UNDERLINES_STYLE {
        NONE,
        SINGLE,
        DOUBLE,
        DASHED,
        POINT_DASHED
    }

    public enum SHADOWALIGN {
        NONE,
        LEFT_TOP,
        LEFT_BOTTOM,
        BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        TOP
    }

    public enum TEXTALIGN {
        LEFT,
        RIGHT,
        CENTER
    }
}
