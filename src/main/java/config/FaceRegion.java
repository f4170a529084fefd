/*
 * Static fields shared across the app; each starts at 0 until assigned.
 */
package config;

/** Bounds of the last face found in the picture being edited (0 when none was found). */
public class FaceRegion {
    public static int left;
    public static int top;
    public static int right;
    public static int bottom;
}
