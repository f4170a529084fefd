/*
 * A toolbar of tool buttons that forward taps to a ToolItemClickListener. The replace, done,
 * rotate, flip and mirror buttons first set the public itemClicked flag, so a caller can tell that
 * a tool was used. The back button only forwards its tap.
 */
package com.miribex.square.mag.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.square.R;

/**
 * Toolbar of photo tools. Each tool button raises itemClicked and forwards the tap to the listener.
 */
public class MagToolView extends LinearLayout {
	public MagToolView(Context context) {
		super(context);
		initView();
	}

	public void initView() {
		LayoutInflater layoutInflater =
				(LayoutInflater)getContext().getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.g, this, true);
		// Each handler checks the listener for null, so taps before setOnMagToolItemClickListener
		// only set the flag.
		findViewById(R.id.r).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClicked = true;
				if (listener != null) {
					listener.onReplaceClick();
				}
			}
		});
		findViewById(R.id.t).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClicked = true;
				if (listener != null) {
					listener.onDoneClick();
				}
			}
		});
		findViewById(R.id.w).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClicked = true;
				if (listener != null) {
					listener.onRotateClick();
				}
			}
		});
		findViewById(R.id.u).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClicked = true;
				if (listener != null) {
					listener.onFlipClick();
				}
			}
		});
		findViewById(R.id.v).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClicked = true;
				if (listener != null) {
					listener.onMirrorClick();
				}
			}
		});
		// The back button leaves itemClicked unchanged.
		findViewById(R.id.D).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onBackClick();
				}
			}
		});
	}

	public interface ToolItemClickListener{
		void onFlipClick();
		void onDoneClick();
		void onRotateClick();
		void onReplaceClick();
		void onMirrorClick();
		void onBackClick();
	}
	private ToolItemClickListener listener;
	public void setOnMagToolItemClickListener(ToolItemClickListener listener) {
		this.listener = listener;
	}
	/**
	 * Nothing in this class sets it back to false once a tool button sets it.
	 */
	public boolean itemClicked = false;
}
