/*
 * Base panel holding one OnCloseListener. Subclasses call closeListener directly, so they must
 * null-check it; it stays null until setOnCloseListener.
 */
package com.miribex.face.squarephoto.libcollage.view.ratio;

import android.content.Context;
import android.widget.FrameLayout;

/** A bottom panel that reports a chosen value of type T. */
public class BaseBottomView<T> extends FrameLayout {

    public interface OnCloseListener<T> {
        void onApply(T value);

        void onSelected(T value);
    }

    protected OnCloseListener<T> closeListener;

    public BaseBottomView(Context context) {
        super(context);
    }

    public void setOnCloseListener(OnCloseListener<T> listener) {
        closeListener = listener;
    }
}
