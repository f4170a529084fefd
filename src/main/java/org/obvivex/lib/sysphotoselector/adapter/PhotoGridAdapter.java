/*
 * Feeds a GridView of photo cells: setItems supplies the list, and getView builds or reuses a
 * CommonPhotoItemView per position, binds the item at the size from setItemSize, then shows its
 * selection state read from the shared SelectionManager singleton. Each cell handed out is
 * remembered so releaseViews can release them together. getView reads the list and the size, so
 * setItems and setItemSize come before the grid lays out; setGridView is optional and reaches
 * cells only when set.
 */
package org.obvivex.lib.sysphotoselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.SelectionManager;
import org.obvivex.lib.view.CommonPhotoItemView;

public class PhotoGridAdapter extends BaseAdapter {
	List<ImageMediaItem> items;
	private GridView gridView = null;
	/**
	 * Stays zero until setItemSize is called, and is passed to every cell in setDataItem.
	 */
	private int itemWidth = 0;
	private int itemHeight = 0;

	private int selectMode = 0;// 0单选，1多选

	/**
	 * Works as a set: each view is both key and value, so a recycled cell is stored once and
	 * releaseViews reaches every distinct cell created.
	 */
	HashMap<CommonPhotoItemView, CommonPhotoItemView> itemViews = new HashMap<CommonPhotoItemView, CommonPhotoItemView>();

	public void releaseViews() {
		for (CommonPhotoItemView itemView : itemViews.keySet()) {
			itemView.release();
		}
	}

	public void setItemSize(int wid, int hei) {
		this.itemWidth = wid;
		this.itemHeight = hei;
	}

	private final Context context;
	private LayoutInflater inflater;
	private AbsListView.LayoutParams layoutParams;

	public PhotoGridAdapter(Context contex, int selectModel) {
		context = contex;
		inflater = LayoutInflater.from(contex);
		layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		this.selectMode = selectModel;
	}

	@Override
	public int getCount() {
		// The grid is empty until setItems is called.
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageMediaItem item = items.get(position);
		// Builds a new cell only when the GridView offers none to recycle, so every cell is a
		// CommonPhotoItemView.
		if (convertView == null) {
			convertView = new CommonPhotoItemView(context);
		}
		if (itemViews.get((CommonPhotoItemView) convertView) == null) {
			itemViews.put((CommonPhotoItemView) convertView,
					(CommonPhotoItemView) convertView);
		}
		if (gridView != null) {
			((CommonPhotoItemView) convertView).setGridView(gridView);
		}

		((CommonPhotoItemView) convertView).setDataItem(item, itemWidth,
				itemHeight);
		// Only mode 1 shows the multi-select overlay; any other value, not just 0, takes the
		// single-select branch, and an unselected item passes a count of 0.
		if (this.selectMode == 1) {
			if (SelectionManager.getInstance().isSelected(item.getMediaId())) {
				((CommonPhotoItemView) convertView).setMultiSelectViewVisable(
						true,
						SelectionManager.getInstance().getSelectedCount(item.getMediaId()));
			} else {
				((CommonPhotoItemView) convertView).setMultiSelectViewVisable(
						false, 0);
			}
		} else {
			if (SelectionManager.getInstance().isSelected(item.getMediaId())) {
				((CommonPhotoItemView) convertView).setSingleSelectViewVisable(
						true, SelectionManager.getInstance().getSelectedCount(item.getMediaId()));
			} else {
				((CommonPhotoItemView) convertView).setSingleSelectViewVisable(
						false, 0);
			}
		}
		return convertView;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public void setItems(List<ImageMediaItem> items) {
		this.items = items;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
