package org.obvivex.syslayerselector.color;

/** The colours the colour pickers offer, in order. */
public class ColorPalette {
    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7,
            0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF607D8B,
            0xFFFFCDD2, 0xFFF8BBD0, 0xFFE1BEE7, 0xFFBBDEFB, 0xFFB2EBF2, 0xFFC8E6C9, 0xFFFFF9C4,
            0xFFFFE0B2, 0xFFD7CCC8, 0xFF880E4F, 0xFF1A237E, 0xFF004D40, 0xFF33691E, 0xFFBF360C,
            0xFF3E2723};

    public static final int colorCount = COLORS.length;

    public static int getColor(int index) {
        return COLORS[index];
    }
}
