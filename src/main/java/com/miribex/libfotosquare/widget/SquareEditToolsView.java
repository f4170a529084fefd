/*
 * A row of tool buttons that reports each tap as the tool's number to one listener. Four views
 * from the layout are looked up and bound to the numbers 3 to 6. hideToolView removes a tool's
 * view from the layout by its number.
 */
package com.miribex.libfotosquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miribex.libfotosquare.R;

/**
 * 拼图容器工具栏
 */
public class SquareEditToolsView extends LinearLayout {

	public ToolsClickListener clickListener;

	private View toolView1;
	private View toolView2;
	private View toolView3;
	private View toolView4;
	private View toolView5;
	private View toolView6;
	private View toolView7;
	private View toolView8;

	/**
	 * 拼图容器编辑工具 监听。
	 */
	public interface ToolsClickListener {
		void onToolClicked(int tool);
	}

	public SquareEditToolsView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.y, this, true);

		// Each view is stored in the field for its number and bound to that number. toolView1, 2,
		// 7 and 8 are never assigned, so hiding those numbers does nothing.
		bindClick(toolView4 = findViewById(R.id.j0), 4);
		bindClick(toolView3 = findViewById(R.id.m0), 3);
		bindClick(toolView5 = findViewById(R.id.k0), 5);
		bindClick(toolView6 = findViewById(R.id.l0), 6);
	}

	/**
	 * GONE, unlike INVISIBLE, frees the view's space in the row. Numbers outside 1 to 8 are
	 * ignored.
	 */
	public void hideToolView(int index) {
		switch (index) {
		case 1:
			if (toolView1 != null)
				toolView1.setVisibility(View.GONE);
			break;
		case 2:
			if (toolView2 != null)
				toolView2.setVisibility(View.GONE);
			break;
		case 3:
			if (toolView3 != null)
				toolView3.setVisibility(View.GONE);
			break;
		case 4:
			if (toolView4 != null)
				toolView4.setVisibility(View.GONE);
			break;
		case 5:
			if (toolView5 != null)
				toolView5.setVisibility(View.GONE);
			break;
		case 6:
			if (toolView6 != null)
				toolView6.setVisibility(View.GONE);
			break;
		case 7:
			if (toolView7 != null)
				toolView7.setVisibility(View.GONE);
			break;
		case 8:
			if (toolView8 != null)
				toolView8.setVisibility(View.GONE);
			break;
		}
	}

	public SquareEditToolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The number is captured per view and the listener is read at tap time, so a listener set
	 * after construction still receives taps.
	 */
	private void bindClick(View targetView, final int index) {

		targetView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onToolClicked(index);
				}
			}
		});
	}

	public void setFillScaleType(int index) {
	}

	public void setOnToolsClickedListener(ToolsClickListener l) {
		clickListener = l;
	}

}
