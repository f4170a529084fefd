package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.systext.draw.TextDrawer;

import java.util.List;

/**
 * Base of the app's text views; holds the typefaces that the Application loads for all of them.
 * The editing steps are hooks that a text view overrides: d/e add a text, f hides open editors,
 * j cancels and p commits an edit, k/l/q build the editor, label views and surface, r/s remove them.
 */
public class InstaTextView extends FrameLayout {
    private static List<Typeface> tfList;

    /** Told when a shown text is tapped twice. */
    public interface f_2 {
        void onDoubleClick(TextDrawer td);
    }

    public InstaTextView(Context context) {
        super(context);
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }

    public static void setTfList(List<Typeface> typefaces) {
        tfList = typefaces;
    }

    public void d(String text) {
    }

    protected void e(TextDrawer td, String text) {
    }

    public boolean f() {
        return false;
    }

    public void h() {
    }

    public void i() {
    }

    public void j() {
    }

    public void k(String text) {
    }

    public void l() {
    }

    public ListLabelView m() {
        return null;
    }

    public void n(TextDrawer td) {
    }

    public void o(TextDrawer td, String text) {
    }

    public void p(TextDrawer td) {
    }

    public void q() {
    }

    public void r() {
    }

    public void s() {
    }

    public View.OnClickListener getAddTextListener() {
        return null;
    }

    public Bitmap getResultBitmap() {
        return null;
    }

    public ShowTextStickerView getShowTextView() {
        return null;
    }

    public void setOnDoubleClickListener(f_2 listener) {
    }

    public void setShowSize(RectF uiRect) {
    }

    public void setTextSize(RectF showSize) {
    }
}
