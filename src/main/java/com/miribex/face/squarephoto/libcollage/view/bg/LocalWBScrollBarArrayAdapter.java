/*
 * Supplies the item views for a horizontal strip of WBRes entries. Each item is a vertical column
 * holding an image and the entry's name. Callers set colours, sizes and scale type first, then
 * hand the adapter to a list. setSelectPosition and dispose both call notifyDataSetChanged, so the
 * list rebuilds its views from the current fields. Sizes are held in dp and converted to pixels on
 * every getView call.
 */
package com.miribex.face.squarephoto.libcollage.view.bg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

/** Items of a background strip: icon (a grey square when it has none) over its name; the selected one framed. */
public class LocalWBScrollBarArrayAdapter extends BaseAdapter {
    private final Context context;
    private WBRes[] items;
    private int selectBorderColor = Color.YELLOW;
    private int itemWidth = 70, imageWidth = 60, imageHeight = 60;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private int textColor = Color.WHITE;
    /**
     * -1 matches no position, so no item is framed until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public LocalWBScrollBarArrayAdapter(Context context, WBRes[] items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectBorderColor(int color) {
        selectBorderColor = color;
    }

    /** Item width and image size, in dp. */
    public void setImageBorderViewLayout(int itemWidth, int imageWidth, int imageHeight) {
        this.itemWidth = itemWidth;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setImageViewScaleType(ImageView.ScaleType type) {
        scaleType = type;
    }

    public void setTextViewColor(int color) {
        textColor = color;
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Swaps in an empty array rather than null, so getCount returns 0 and the list empties without
     * getCount failing.
     */
    public void dispose() {
        items = new WBRes[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Density converts the dp fields to pixels: at density 2.0 the default itemWidth 70
        // becomes 140 px, and the int casts drop any fraction.
        float d = context.getResources().getDisplayMetrics().density;
        // Every call builds a new column; its width follows itemWidth and its height wraps the
        // image and text.
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new ViewGroup.LayoutParams((int) (itemWidth * d), ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        image.setScaleType(scaleType);
        WBRes res = items[position];
        // Only WBImageRes entries are asked for an icon; every other WBRes type takes the else
        // branch.
        Bitmap icon = res instanceof WBImageRes ? ((WBImageRes) res).getIconBitmap() : null;
        if (icon != null) {
            image.setImageBitmap(icon);
        } else {
            image.setBackgroundColor(Color.GRAY);
        }
        // The 3 dp padding keeps the bitmap off the image edges, so the item's selection colour
        // shows around it as a frame.
        int pad = (int) (3 * d);
        image.setPadding(pad, pad, pad, pad);
        // Selection paints the whole column, name included, not just the image.
        if (position == selectPosition) {
            item.setBackgroundColor(selectBorderColor);
        }
        item.addView(image, new LinearLayout.LayoutParams((int) (imageWidth * d), (int) (imageHeight * d)));
        TextView name = new TextView(context);
        name.setText(res.getName());
        name.setTextColor(textColor);
        // The size 10 is in sp, the TextView default unit.
        name.setTextSize(10);
        name.setGravity(Gravity.CENTER);
        item.addView(name);
        return item;
    }
}
