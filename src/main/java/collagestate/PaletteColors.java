/*
 * Static colour slots shared across the app; each stays 0 until something assigns it.
 */
package collagestate;

/**
 * The colours of the photo being edited, kept for the screens that colour themselves after it.
 */
public class PaletteColors {
    public static int mainColor;
    public static int lightColor;
    public static int darkColor;
    public static int averageColor;
}
