/*
 * Holds references to the InstaTextView, EditLabelView and ShowTextStickerView it works with, each
 * set through its own setter; it adds no children, layout or behaviour beyond those of
 * FrameLayout.
 */
package org.obvivex.instatextview.labelview;

import android.content.Context;
import android.widget.FrameLayout;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;

/**
 * The list of label styles beside the label editor.
 */
public class ListLabelView extends FrameLayout {
    private InstaTextView instaTextView;
    private EditLabelView editLabelView;
    private ShowTextStickerView showTextStickerView;

    public ListLabelView(Context context) {
        super(context);
    }

    public void setInstaTextView(InstaTextView view) {
        instaTextView = view;
    }

    public void setEditLabelView(EditLabelView view) {
        editLabelView = view;
    }

    public void setShowTextStickerView(ShowTextStickerView view) {
        showTextStickerView = view;
    }
}
