/*
 * Acts as an empty holder that the square editor fills with a background list and empties through
 * dispose.
 */
package com.miribex.libfotosquare.square.bg;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The holder of a background list in the square editor.
 */
public class SquareBgBarNewView extends FrameLayout {
    public SquareBgBarNewView(Context context) {
        super(context);
    }

    public void dispose() {
        removeAllViews();
    }
}
