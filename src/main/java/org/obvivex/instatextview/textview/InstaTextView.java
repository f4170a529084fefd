/*
 * Keeps one process-wide list of typefaces in a static field, set through setTfList and read
 * through getTfList; EditLabelView, for example, reads it to build its font row. Every editing,
 * surface and result method here does nothing or returns false or null. A plain InstaTextView
 * therefore does nothing when EditLabelView or ShowTextStickerView call into it; behaviour comes
 * only from a subclass that overrides these methods.
 */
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
 * The editing steps are hooks that a text view overrides.
 */
public class InstaTextView extends FrameLayout {
    /**
     * Static, so every instance shares it, and it stays null until setTfList is called.
     */
    private static List<Typeface> tfList;

    /** Told when a shown text is tapped twice. */
    public interface OnDoubleClickListener {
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

    /**
     * Stores the given list itself, so font rows built afterwards reflect any later change to that
     * list.
     */
    public static void setTfList(List<Typeface> typefaces) {
        tfList = typefaces;
    }

    public void addText(String text) {
    }

    protected void editNewText(TextDrawer td, String text) {
    }

    /**
     * Returns false here; Edit and Done in EditLabelView ignore the result.
     */
    public boolean closeEditors() {
        return false;
    }

    public void finishLabelEdit() {
    }

    public void finishTextEdit() {
    }

    public void cancelTextEdit() {
    }

    public void createEditText(String text) {
    }

    public void createLabelViews() {
    }

    public ListLabelView createListLabelView() {
        return null;
    }

    public void editLabel(TextDrawer td) {
    }

    public void editExistingText(TextDrawer td, String text) {
    }

    public void commitTextEdit(TextDrawer td) {
    }

    public void createSurface() {
    }

    public void removeEditTextView() {
    }

    public void removeLabelViews() {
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

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
    }

    public void setShowSize(RectF uiRect) {
    }

    public void setTextRect(RectF showSize) {
    }
}
