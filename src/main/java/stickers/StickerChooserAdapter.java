/*
 * Shows the stickers of one group, chosen by mode as the group's position, and highlights the
 * positions recorded as picked. setData scans a list of StickerItems, keeps the indices whose
 * category equals the mode, and redraws. cell builds the square image cell that both this grid and
 * the category grid use.
 */
package stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** The stickers of one category; those picked in it are marked. */
public class StickerChooserAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Group position in StickerManager. It is 0 until set.
     */
    private int mode;
    private final List<Integer> picked = new ArrayList<>();

    public StickerChooserAdapter(Context context) {
        this.context = context;
        StickerManager.init(context);
    }

    /**
     * Changes the group without clearing picked and without redrawing. Indices picked in the old
     * group stay marked until setData or release is called.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Marks the items of the list that belong to this mode. */
    public void setData(List<StickerItem> items, int mode) {
        this.mode = mode;
        picked.clear();
        for (StickerItem item : items) {
            if (item.category == mode) {
                // A duplicate index is kept as well, which is harmless because getView only asks
                // contains.
                picked.add(item.index);
            }
        }
        notifyDataSetChanged();
    }

    public void release() {
        picked.clear();
    }

    @Override
    public int getCount() {
        // Gives 0 when mode is at or past the group count, for example mode 3 with 3 groups, so
        // the grid shows nothing instead of failing on the lookup.
        return StickerManager.getGroupCount() > mode ? StickerManager.getGroup(mode).getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Builds a new resource on every call; nothing is cached.
        return StickerManager.getGroup(mode).getRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return cell(context, convertView, StickerManager.getGroup(mode).getRes(position).getIconBitmap(),
                picked.contains(position));
    }

    /**
     * Reuses convertView only when it is an ImageView. Size, scale, icon and background are set on
     * every call, so a recycled view never keeps an earlier cell's highlight.
     */
    static View cell(Context context, View convertView, Bitmap icon, boolean selected) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 56 dp in pixels, truncated: at density 2 this is 112 px per side.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(icon);
        view.setBackgroundColor(selected ? Color.parseColor("#FF3F8EFC") : Color.TRANSPARENT);
        return view;
    }
}
