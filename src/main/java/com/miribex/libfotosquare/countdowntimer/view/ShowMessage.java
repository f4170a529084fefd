/*
 * Shows a text label over the picture after a delay and hides it again after a duration. Both
 * timers run on the view's message queue. Calling show again cancels any pending timers, so only
 * the latest call decides when the label appears and disappears.
 */
package com.miribex.libfotosquare.countdowntimer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A short message over the picture (such as a slider's value): shown after a delay, hidden
 * again after a duration.
 */
public class ShowMessage extends TextView {
    private int delay;
    private int duration;
    /**
     * Kept as fields so that removeCallbacks can find and cancel exactly these posted tasks.
     */
    private final Runnable hide = () -> setVisibility(INVISIBLE);
    private final Runnable appear = () -> setVisibility(VISIBLE);

    public ShowMessage(Context context) {
        this(context, null);
    }

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    /** The text, the delay before it shows and how long it stays, in ms. */
    public void setMessage(String message, int delay, int duration) {
        setText(message);
        this.delay = delay;
        this.duration = duration;
    }

    /**
     * With delay 200 and duration 1000, a hidden label appears at 200 ms and hides at 1200 ms. If
     * it is already showing, it simply stays 1000 ms more.
     */
    public void show() {
        // Both tasks are cancelled first, so a hide left over from an earlier call cannot cut this
        // showing short.
        removeCallbacks(hide);
        removeCallbacks(appear);
        if (getVisibility() == VISIBLE) {
            postDelayed(hide, duration);
        } else {
            postDelayed(appear, delay);
            postDelayed(hide, delay + duration);
        }
    }
}
