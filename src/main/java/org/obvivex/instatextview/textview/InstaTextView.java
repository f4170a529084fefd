package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/** Base of the app's text views; holds the typefaces that the Application loads for all of them. */
public class InstaTextView extends FrameLayout {
    private static List<Typeface> tfList;

    private ShowTextStickerView showTextView;

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowTextStickerView getShowTextView() {
        if (showTextView == null) {
            showTextView = new ShowTextStickerView(getContext(), null);
        }
        return showTextView;
    }

    /** Adds the given default text to the sticker canvas. */
    public void d(String text) {
        getShowTextView().addText(text);
    }

    /** Closes open text editors; returns whether one was open (this view opens none). */
    public boolean f() {
        return false;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> typefaces) {
        tfList = typefaces;
    }
}
