/*
 * The field initialisers are the defaults PuzzleInfoParser keeps for missing attributes. The
 * fields are package-private so the parser writes them directly. Only text has a public setter, so
 * code outside the package can change only the text after parsing.
 */
package puzzle;

import android.graphics.Color;
import android.graphics.RectF;

/**
 * A text block of a magazine template: where it sits on the page (page pixels), its text (or, for
 * textType 1, a date format rule rendered in the piece's language) and its style.
 */
public class TextPuzzlePiece {
    /**
     * The parser always replaces this, since it requires a rect attribute.
     */
    RectF rect = new RectF();
    String text = "";
    int textType;
    String formatRule = "";
    String language = "en_US";
    int maxLength = 20;
    float textSize = 24;
    float textScale = 1;
    int textColor = Color.BLACK;
    String fontName = "default";
    String fontType = ".ttf";
    String fontFolder = "fonts";
    float strokeWidth;
    /** 0 left, 1 centre, 2 right. */
    int align = 1;
    /**
     * Off by default; the radius, offsets and colour below belong to this shadow.
     */
    boolean shadow;
    float shadowRadius;
    float shadowOffsetX;
    float shadowOffsetY;
    int shadowColor = Color.GRAY;

    /**
     * Returns the live RectF, so a caller that changes it moves the piece.
     */
    public RectF getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextType() {
        return textType;
    }

    public String getFormatRule() {
        return formatRule;
    }

    public String getLanguage() {
        return language;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getTextScale() {
        return textScale;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontType() {
        return fontType;
    }

    public String getFontFolder() {
        return fontFolder;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getAlign() {
        return align;
    }

    public boolean isShadow() {
        return shadow;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public int getShadowColor() {
        return shadowColor;
    }
}
