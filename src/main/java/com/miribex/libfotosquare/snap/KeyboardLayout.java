/*
 * Watches its own height changes and reports whether the layout shrank, which is taken as the
 * keyboard opening, along with the new width, the new height and the old height.
 */
package com.miribex.libfotosquare.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A layout that tells when its height shrinks (keyboard open) or grows back. */
public class KeyboardLayout extends FrameLayout {
    public interface OnSizeChangedListener {
        void onSizeChanged(boolean open, int w, int h, int oldh);
    }

    private OnSizeChangedListener listener;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout has an old height of 0 and is not reported, so the first call always
        // compares two real heights.
        if (listener != null && oldh != 0) {
            listener.onSizeChanged(h < oldh, w, h, oldh);
        }
    }
}
