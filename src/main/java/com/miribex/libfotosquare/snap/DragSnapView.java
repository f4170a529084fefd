/*
 * Lets the user add caption bars over the picture, drag them vertically, and choose one for
 * editing. Each bar is a child TextView with its own drag listener, which consumes every touch it
 * gets. Lifting the finger without moving selects that bar. A touch down that reaches this layout
 * itself clears the selection. The next addSnapText writes into the selected bar, or makes a new
 * bar when none is selected. drawSnaps repaints the bars, scaled, onto an output canvas.
 */
package com.miribex.libfotosquare.snap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Caption bars ("snaps") over the picture: each is a full-width text line that can be dragged up
 * and down; a tap selects it for editing, a tap elsewhere clears the selection.
 */
public class DragSnapView extends FrameLayout {
    public interface OnSnapListener {
        void onSelectionCleared();

        void onTextSelected(TextView view);
    }

    private OnSnapListener listener;
    /**
     * Set when a bar is tapped, cleared by a touch elsewhere and by every addSnapText call, so
     * each selection serves one edit.
     */
    private TextView selected;
    /**
     * Used only by later addSnapText calls; bars that already exist keep their colours.
     */
    private int textColor = Color.WHITE;
    private int backgroundColor = 0x88000000;

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A touch outside the snaps clears the selection and goes on to the layers below (the stickers). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            selected = null;
            if (listener != null) {
                listener.onSelectionCleared();
            }
        }
        // Returning false leaves the whole gesture unconsumed, so it goes on to views below.
        return false;
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    public boolean hasText(TextView view) {
        return view != null && view.getText().length() > 0;
    }

    /** Only snaps of this view can be edited. */
    public boolean canEdit(TextView view) {
        // True only for a bar that is a direct child of this layout.
        return view != null && view.getParent() == this;
    }

    public void setSnapTextColor(int color) {
        textColor = color;
    }

    public void setSnapBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** Puts the text into the selected snap, or adds a new snap across the middle. */
    public void addSnapText(CharSequence text) {
        TextView snap = selected;
        if (snap == null) {
            snap = new TextView(getContext());
            snap.setGravity(Gravity.CENTER);
            int pad = (int) (6 * getResources().getDisplayMetrics().density);
            snap.setPadding(pad, pad, pad, pad);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
            // The top edge starts at half the layout's height, which is zero if the layout has not
            // been laid out yet.
            lp.topMargin = getHeight() / 2;
            addView(snap, lp);
            snap.setOnTouchListener(new DragListener());
        }
        snap.setText(text.toString());
        snap.setTextColor(textColor);
        snap.setBackgroundColor(backgroundColor);
        // Cleared after the text is written, so the following call adds a new bar unless another
        // bar is tapped first.
        selected = null;
    }

    /** Draws the snaps onto a canvas of any size, scaled from this view's width. */
    public void drawSnaps(Canvas canvas) {
        if (getWidth() == 0 || getChildCount() == 0) {
            return;
        }
        // An output 1080 px wide from a 540 px view gives a scale of 2. The bars are laid out by
        // this view's coordinates and then enlarged.
        float scale = (float) canvas.getWidth() / getWidth();
        canvas.save();
        canvas.scale(scale, scale);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            canvas.save();
            // The children's own left and top are used, so where they sit after dragging is kept
            // on the output.
            canvas.translate(child.getLeft(), child.getTop());
            child.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    private class DragListener implements OnTouchListener {
        /**
         * Raw screen y is used, because the bar moves under the finger and its local coordinates
         * shift as it does.
         */
        private float lastY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getRawY();
                    moved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    LayoutParams lp = (LayoutParams) v.getLayoutParams();
                    int dy = (int) (event.getRawY() - lastY);
                    if (dy != 0) {
                        moved = true;
                        // The top margin stays between 0 and the layout's height minus the bar's
                        // height. With height 1000 and a bar 80 px tall, a margin of 950 becomes
                        // 920.
                        lp.topMargin = Math.max(0, Math.min(getHeight() - v.getHeight(), lp.topMargin + dy));
                        v.setLayoutParams(lp);
                        // Updated only when a whole pixel was applied, so fractions of a move add
                        // up instead of being lost.
                        lastY = event.getRawY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A press that never moved counts as a tap.
                    if (!moved) {
                        selected = (TextView) v;
                        if (listener != null) {
                            listener.onTextSelected(selected);
                        }
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
