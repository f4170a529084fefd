package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/** Base of the app's text views; holds the typefaces that the Application loads for all of them. */
public class InstaTextView extends FrameLayout {
    private static List<Typeface> tfList;

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> typefaces) {
        tfList = typefaces;
    }
}
