/*
 * Lets a panel intercept key presses before its host handles them.
 */
package com.miribex.face.squarephoto.libcollage.interfaces;

import android.view.KeyEvent;

/** A panel that handles a key first; true when it consumed the key. */
public interface OnKeyDownViewAction {
    boolean onMyKeyDown(int keyCode, KeyEvent event);
}
