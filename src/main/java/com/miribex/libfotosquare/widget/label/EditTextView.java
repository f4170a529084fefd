/*
 * Builds a dimmed full-frame overlay holding a white text field above a row of Cancel and OK
 * buttons, and links it to one InstaTextView2 and the TextDrawer being edited. Both buttons check
 * their targets for null and otherwise do nothing, so setInstaTextView must come first, and OK
 * also needs editText(td) to have been called. OK copies the field into the drawer before handing
 * the drawer back, and Cancel only reports the cancel.
 */
package com.miribex.libfotosquare.widget.label;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.obvivex.systext.draw.TextDrawer;

/**
 * The text editor over the picture: a field and OK / Cancel. OK commits the text through the
 * text view's commitTextEdit(td), Cancel drops the edit through cancelTextEdit().
 */
public class EditTextView extends FrameLayout {
    private final EditText editText;
    private InstaTextView2 instaTextView;
    private TextDrawer textDrawer;

    public EditTextView(Context context) {
        this(context, "");
    }

    public EditTextView(Context context, String text) {
        super(context);
        // Alpha 0xCC keeps the black partly see-through, so the picture stays visible behind the
        // editor.
        setBackgroundColor(0xCC000000);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        editText.setText(text);
        editText.setTextColor(Color.WHITE);
        box.addView(editText);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (instaTextView != null) instaTextView.cancelTextEdit();
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (instaTextView != null && textDrawer != null) {
                // The field's text is written into the drawer first, so commitTextEdit receives a
                // drawer that already holds the new text.
                textDrawer.setText(editText.getText().toString());
                instaTextView.commitTextEdit(textDrawer);
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        box.addView(buttons);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setInstaTextView(InstaTextView2 view) {
        instaTextView = view;
    }

    /** Edits td: the field starts with its text. */
    public void editText(TextDrawer td) {
        textDrawer = td;
        // A null or empty drawer text leaves the field as it was (the constructor's text or the
        // last edit) rather than clearing it.
        if (td.getTextString() != null && !td.getTextString().isEmpty()) editText.setText(td.getTextString());
        editText.requestFocus();
    }
}
