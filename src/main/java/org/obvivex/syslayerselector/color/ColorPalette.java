/*
 * Builds a fixed table of 30 colours once, when the class loads. It holds six greys from black to
 * white in steps of 51, then twelve hues 30 degrees apart at full saturation and value, then the
 * same hues at saturation 0.8 and value 0.5.
 */
package org.obvivex.syslayerselector.color;

import android.graphics.Color;

/**
 * The colours a text can take: greys, then the hues at full and at half brightness. The colour
 * gallery shows the same colours in the same order.
 */
public class ColorPalette {
    private static final int[] COLORS = new int[30];
    public static final int colorCount = COLORS.length;

    static {
        for (int i = 0; i < 6; i++) COLORS[i] = Color.rgb(i * 51, i * 51, i * 51);
        for (int i = 0; i < 12; i++) {
            COLORS[6 + i] = Color.HSVToColor(new float[]{i * 30f, 1f, 1f});
            COLORS[18 + i] = Color.HSVToColor(new float[]{i * 30f, 0.8f, 0.5f});
        }
    }

    /**
     * Valid indexes are 0 to 29; any other index throws.
     */
    public static int getColor(int index) {
        return COLORS[index];
    }
}
