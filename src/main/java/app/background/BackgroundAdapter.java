/*
 * Supplies the cells of a background picker grid: loadBackgrounds fills a list of WBRes entries
 * from a BackgroundResourceList, and getView draws each entry in a square image view as an icon
 * bitmap, a flat colour or a gradient. Every holder ever inflated is kept in holders so that
 * recycle() can release its bitmaps. loadBackgrounds calls recycle() first, so a reload drops the
 * old entries and the old holders together. itemSize, in pixels, is shared by all cells as the
 * colour view's height and as the upper bound of the image side.
 */
package app.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout.LayoutParams;

import material.BgItem;
import util.DensityUtil;

import com.miribex.libfotosquare.R;

import java.util.ArrayList;
import java.util.List;

import bgres.ImageBgRes;
import bgres.GradientBgRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysutillib.view.image.BorderImageView;

public class BackgroundAdapter extends BaseAdapter {
    private Context context;
    /**
     * Entries shown by the grid; refilled by each loadBackgrounds call and emptied by recycle().
     */
    private List<WBRes> resources=new ArrayList<>();
    /**
     * One holder per inflated cell, added when the cell is created, so that recycle() can reach
     * the bitmaps of views the list still holds.
     */
    private List<ViewHolder>holders=new ArrayList<ViewHolder>();
    int itemSize = 0;

	public BackgroundAdapter(Context context) {

		this.context = context;
        itemSize = DensityUtil.dpToPx(context, 50);

	}

	/**
	 * Empties the entries. For each held cell it then recycles the bitmap behind the view's
	 * drawable and the holder's own bitmap, and finally forgets all holders. A cell that is still
	 * attached shows no image until getView binds it again.
	 */
	public void recycle() {
		if (resources!=null) {
			resources.clear();
		}
		for (int i = 0; i < holders.size(); i++) {
			ViewHolder holder=holders.get(i);
			// getView sets image content only through setImageBitmap, which is what this cast
			// relies on.
			BitmapDrawable drawable= (BitmapDrawable) holder.imageView.getDrawable();

			if(drawable!=null){
				holder.imageView.setBackgroundResource(0);
				drawable.setCallback(null);
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

			// Clearing the image before recycling the holder's bitmap keeps the view from drawing
			// a recycled bitmap.
			holder.imageView.setImageBitmap(null);
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}
		holders.clear();

	}

	/**
	 * Rebuilds the entries for templateId. Types 0 to 3 are built-in sets, and higher ids index
	 * into list. If that gives nothing, the "background" materials are preloaded and the build is
	 * retried with them. If the retry is also empty, the adapter stays empty and only a log line
	 * records it.
	 */
	public void loadBackgrounds(int templateId,List<BgItem> list) {
		recycle();
		// This local shadows the field; the loop at the end copies its entries into this.resources
		// in order.
		BackgroundResourceList resources = new BackgroundResourceList(context, templateId,list);

		int count = resources.getCount();

		if (count<=0) {
			Log.i("SquareMaker", "BgAdapter count:0");

			MaterialLoader.preload(context,"background");

			List<BgItem> materials = MaterialLoader.getMaterials("background");
			resources = new BackgroundResourceList(context, templateId,materials);
		}


		count = resources.getCount();
		if (count <= 0) {
			Log.i("SquareMaker", "BgAdapter2 count:0");
		}

		for (int i = 0; i < count; i++) {
			this.resources.add(resources.getRes(i));
		}
	}

	@Override
	public int getCount() {
		if (resources == null) return 0;
		else
			return resources.size();
	}

	@Override
	public Object getItem(int position) {
		return resources.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses a cell's holder when one exists, first recycling the bitmap it showed, then styles
	 * the image view by entry type. Each branch sets the image side to gridWidth, which is one
	 * sixth of DensityUtil.dpToPx(screenWidth - 30), capped at itemSize minus dpToPx(8). For
	 * example, with itemSize 150 and an 8 dp inset of 24 px, a computed 180 becomes 126.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.A, parent, false);

			holder = new ViewHolder();
			holder.imageView = (BorderImageView) convertView.findViewById(R.id.U);

			holder.imageView.setCircleState(true);
			holder.imageView.setRadius(20);
			holder.colorView = convertView.findViewById(R.id.b);
			convertView.setTag(holder);
			holders.add(holder);

		} else {
			// A reused cell releases its previous bitmap here, before the new entry is bound.
			holder = (ViewHolder) convertView.getTag();
			holder.imageView.setImageBitmap(null);
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}

		WBRes res = resources.get(position);
		if (res instanceof ImageBgRes) { //图片替换
			holder.colorView.getLayoutParams().height = itemSize;
			ImageBgRes imageRes = (ImageBgRes) res;

			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
			// From here the holder owns the icon bitmap; it is recycled when the cell is reused or
			// when recycle() runs.
			holder.bitmap = imageRes.getIconBitmap();
            holder.imageView.setImageBitmap(holder.bitmap);

            int screenWidth = DensityUtil.getScreenWidth(context);
            int gridWidth = DensityUtil.dpToPx(context, screenWidth - 30) / 6;

            if (gridWidth > itemSize - DensityUtil.dpToPx(context, 8)) {
                gridWidth = itemSize - DensityUtil.dpToPx(context, 8);
            }

            // The cast expects FrameLayout params, as a FrameLayout parent supplies; a view
            // without params gets new ones.
            LayoutParams layoutParams = (LayoutParams) holder.imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(gridWidth, gridWidth);
            } else {
                layoutParams.width = gridWidth;
                layoutParams.height = gridWidth;
            }
            holder.imageView.setLayoutParams(layoutParams);


		} else if (res instanceof ColorRes) { //颜色替换
			holder.colorView.getLayoutParams().height = itemSize;
			ColorRes colorRes = (ColorRes) res;

			holder.imageView.setImageBitmap(null);

            int screenWidth = DensityUtil.getScreenWidth(context);
            int gridWidth = DensityUtil.dpToPx(context, screenWidth - 30) / 6;

            if (gridWidth > itemSize - DensityUtil.dpToPx(context, 8)) {
                gridWidth = itemSize - DensityUtil.dpToPx(context, 8);
            }

            LayoutParams layoutParams = (LayoutParams) holder.imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(gridWidth, gridWidth);
            } else {
                layoutParams.width = gridWidth;
                layoutParams.height = gridWidth;
            }
            holder.imageView.setLayoutParams(layoutParams);

            holder.imageView.setImageBitmap(null);
            // Both stops use the same colour, so the result is a flat fill that still carries the
            // 20-pixel rounded corners.
            int[] colors = new int[]{colorRes.getColor(), colorRes.getColor()};
            GradientDrawable bottomDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            bottomDrawable.setCornerRadius(20);
            holder.imageView.setBackground(bottomDrawable);


			holder.imageView.invalidate();
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		} else if (res instanceof GradientBgRes) { //渐变替换
			holder.colorView.getLayoutParams().height = itemSize;
			GradientBgRes gradientRes = (GradientBgRes) res;
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}

            int screenWidth = DensityUtil.getScreenWidth(context);
            int gridWidth = DensityUtil.dpToPx(context, screenWidth - 30) / 6;

            if (gridWidth > itemSize - DensityUtil.dpToPx(context, 8)) {
                gridWidth = itemSize - DensityUtil.dpToPx(context, 8);
            }

            LayoutParams layoutParams = (LayoutParams) holder.imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(gridWidth, gridWidth);
            } else {
                layoutParams.width = gridWidth;
                layoutParams.height = gridWidth;
            }

            holder.imageView.setLayoutParams(layoutParams);

            holder.imageView.setImageBitmap(null);
            Drawable newDrawable = gradientRes.getGradientDrawable();
            newDrawable.setBounds(0, 0, holder.imageView.getWidth(), holder.imageView.getHeight());
            // The copy is made from the drawable's constant state, and the cast requires that
            // drawable to be a GradientDrawable.
            GradientDrawable roundedDrawable = (GradientDrawable) newDrawable.getConstantState().newDrawable();
            roundedDrawable.setCornerRadius(20);
            holder.imageView.setBackground(roundedDrawable);

		}
		holder.imageView.invalidate();
		return convertView;
	}




    /**
     * Takes a size in dp and stores it in pixels; only cells bound after this call use it.
     */
    public void setItemSize(int itemSize) {
        this.itemSize = DensityUtil.dpToPx(context, itemSize);
    }

    public final class ViewHolder {
		public BorderImageView imageView;
		public View colorView;
		public Bitmap bitmap;
	}


}
