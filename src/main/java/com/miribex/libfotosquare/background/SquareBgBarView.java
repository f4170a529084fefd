/*
 * Shows a horizontal strip of background choices and a clear button, inflated from a layout
 * resource into this frame. Each constructor stores the context and calls initView, which sends
 * list taps and clear-button taps to one optional BgItemClickListener. setBgAdapter swaps in a
 * fresh adapter built from the given items and recycles the previous one first. Item taps before
 * any adapter is set do nothing.
 */
package com.miribex.libfotosquare.background;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import material.BgItem;

import com.miribex.libfotosquare.R;

import java.util.List;

import app.background.BackgroundAdapter;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

public class SquareBgBarView extends FrameLayout{

	/**
	 * Looked up in the inflated layout by initView, so it is null only during construction.
	 */
	private WBHorizontalListView bgListView = null;
	/**
	 * Null until the first setBgAdapter call with a non-null list, and replaced on each later such
	 * call.
	 */
	private BackgroundAdapter bgAdapter;
	
	public SquareBgBarView(Context context) {
		super(context);
		this.context=context;
		initView(context);
	}

	private void initView(final Context context){
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the layout's children directly to this FrameLayout, which is why
		// findViewById below can find them.
		inflater.inflate(R.layout.view_square_bg_bar, this,true);
		
		bgListView = (WBHorizontalListView)findViewById(R.id.bg_list);
		bgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is optional and the adapter exists only after setBgAdapter, so both
				// must be non-null; the cast assumes the adapter's items are WBRes.
				if(bgItemClickListener != null && bgAdapter != null){
					bgItemClickListener.onItemClick((WBRes) bgAdapter.getItem(position), position);
				}
			}
		});
		findViewById(R.id.bg_clear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(bgItemClickListener != null){
					bgItemClickListener.onClearClick();
				}
			}
		});
	}
	
	/**
	 * A null list is logged and the current adapter stays in place. Otherwise the old adapter is
	 * recycled before it is dropped, and the new one loads the items for colorType with a fixed
	 * item size of 90.
	 */
	public void setBgAdapter(int colorType,List<BgItem> bgList){
		if(bgList==null){
			Log.i("SquareMaker", "setBgAdapter list is null");
			return;
		}
		if(bgAdapter!=null){
			bgAdapter.recycle();
		}
		bgAdapter = new BackgroundAdapter(context);
		bgAdapter.loadBackgrounds(colorType,bgList);
		bgAdapter.setItemSize(90);
		bgListView.setAdapter(bgAdapter);
	}
	
	/**
	 * Used to build adapters in setBgAdapter; each constructor sets it before calling initView.
	 */
	private Context context;
	
	public SquareBgBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView(context);
	}

	public SquareBgBarView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView(context);
	}

	/**
	 * One listener at a time: setting another replaces it, and null stops both callbacks.
	 */
	private BgItemClickListener bgItemClickListener;
	public void setOnBgItemClickListener(BgItemClickListener listener){
		bgItemClickListener = listener;
	}
	public interface BgItemClickListener{
		public void onClearClick();
		public void onItemClick(WBRes res, int index);
	}
}
