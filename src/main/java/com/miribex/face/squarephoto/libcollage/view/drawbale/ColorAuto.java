/*
 * Static fields shared across the app; each holds 0 until code assigns it, and the last assignment
 * wins.
 */
package com.miribex.face.squarephoto.libcollage.view.drawbale;

/** The palette taken from the collage's first photo. */
public class ColorAuto {
    public static int backgroundColor;
    public static int primaryColor;
    public static int secondryColor;
    public static int detailColor;
}
