/*
 * Extends the collage editor's background group bar so that closing it removes its click listener
 * and its child views.
 */
package com.miribex.libfotosquare.square.bg;

import android.content.Context;

/**
 * The square editor's background groups: the collage editor's group bar, released when closed.
 */
public class SquareBgGroupBarNewView extends com.miribex.face.squarephoto.libcollage.view.bg.SquareBgGroupBarNewView {

    public SquareBgGroupBarNewView(Context context) {
        super(context);
    }

    public void dispose() {
        setOnBgGroupClickedListener(null);
        removeAllViews();
    }
}
