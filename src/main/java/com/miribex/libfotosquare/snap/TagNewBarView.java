/*
 * Builds the caption bar with Edit and Done buttons that call the listener. The bar keeps a
 * reference to the text field and the input manager so that dismiss can hide the keyboard.
 * onKeyboardChanged moves the bar by the change in height that KeyboardLayout reports, so the bar
 * stays above the keyboard.
 */
package com.miribex.libfotosquare.snap;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The caption bar: "Edit" opens the text field, "Done" ends it; it rides above the keyboard. */
public class TagNewBarView extends LinearLayout {
    public interface OnTagNewListener {
        void onTagEdit();

        void onTagFinished();
    }

    /**
     * Used only for its window token when the keyboard is hidden; it is never added to this bar.
     */
    private final EditText editText;
    private final InputMethodManager inputManager;
    private OnTagNewListener listener;

    public TagNewBarView(Context context, EditText editText, InputMethodManager inputManager) {
        super(context);
        this.editText = editText;
        this.inputManager = inputManager;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#FF303030"));
        addButton("Edit", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagEdit();
                }
            }
        });
        addButton("Done", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagFinished();
                }
            }
        });
    }

    private void addButton(String text, OnClickListener click) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(click);
        // Both buttons take equal shares of the width and are 48 dp tall.
        addView(button, new LayoutParams(0, (int) (48 * getResources().getDisplayMetrics().density), 1));
    }

    public void setOnTagNewListener(OnTagNewListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Hides the bar and the keyboard. */
    public void dismiss() {
        // GONE rather than INVISIBLE, so the bar takes no space until show is called.
        setVisibility(GONE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Moves the bar up by the height the keyboard took, and back when it closes. */
    public void onKeyboardChanged(int w, int h, int oldh) {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            // Opening from height 1800 to 1000 adds 800 to the bottom margin; closing back
            // subtracts 800. The margin never drops below 0.
            lp.bottomMargin = Math.max(0, lp.bottomMargin + oldh - h);
            setLayoutParams(lp);
        }
    }
}
