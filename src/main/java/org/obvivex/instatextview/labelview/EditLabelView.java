package org.obvivex.instatextview.labelview;

import android.content.Context;
import android.widget.FrameLayout;

import org.obvivex.systext.draw.TextDrawer;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;

/**
 * The panel that edits a text's label style; it holds the text being edited and whether it is a
 * new one.
 */
public class EditLabelView extends FrameLayout {
    private InstaTextView instaTextView;
    private ShowTextStickerView surfaceView;
    private ListLabelView listLabelView;
    private TextDrawer textDrawer;
    private boolean addFlag;

    public EditLabelView(Context context) {
        super(context);
    }

    public void setInstaTextView(InstaTextView view) {
        instaTextView = view;
    }

    public void setSurfaceView(ShowTextStickerView view) {
        surfaceView = view;
    }

    public void setListLabelView(ListLabelView view) {
        listLabelView = view;
    }

    /** Opens the panel on a text. */
    public void h(TextDrawer td) {
        textDrawer = td;
        setVisibility(VISIBLE);
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }
}
