/*
 * A LinearLayout that claims every touch event that reaches its own onTouchEvent, so touches on it
 * stop here and do not pass to views behind it, while its children still receive touches through
 * normal dispatch.
 */
package com.miribex.libfotosquare.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TopFloorLinearLayout extends LinearLayout
{
	public TopFloorLinearLayout(Context context) {
		super(context);
	}

	public TopFloorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopFloorLinearLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	// Consumes every touch so that views below do not receive it.
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
