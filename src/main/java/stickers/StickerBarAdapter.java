/*
 * Adapts StickerManager's groups to a grid with one cell per group, each showing the group's cover
 * icon. Cells are built by StickerChooserAdapter.cell, so both sticker grids look alike. The
 * selected position, -1 for none, is highlighted. setSelected redraws the grid, while release only
 * clears the field without redrawing.
 */
package stickers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** The category grid: one cover icon per sticker group, the selected one marked. */
public class StickerBarAdapter extends BaseAdapter {
    private final Context context;
    private int selected = -1;

    public StickerBarAdapter(Context context) {
        this.context = context;
        // Gives StickerManager a context before any cell is drawn, because its resources are built
        // with that context.
        StickerManager.init(context);
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void release() {
        selected = -1;
    }

    @Override
    public int getCount() {
        return StickerManager.getGroupCount();
    }

    @Override
    public Object getItem(int position) {
        return StickerManager.getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return StickerChooserAdapter.cell(context, convertView,
                StickerManager.getGroup(position).getCover().getIconBitmap(), position == selected);
    }
}
