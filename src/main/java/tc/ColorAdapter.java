/*
 * Fills a grid with one square swatch per ColorPalette entry and also serves as that grid's click
 * listener. A click sets the text view's colour, records the position as the text drawer's colour
 * index, and redraws, so that getView rings the cell matching that index. Until the text view has
 * a drawer, no cell is ringed and clicks are ignored.
 */
package tc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import org.obvivex.syslayerselector.color.ColorPalette;
import org.obvivex.systext.edit.TextFixedView;

/**
 * The palette's colours as grid cells; a tap colours the text, and the text's colour is ringed.
 */
public class ColorAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final TextFixedView textView;

    public ColorAdapter(Context context, TextFixedView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public int getCount() {
        return ColorPalette.colorCount;
    }

    @Override
    public Object getItem(int position) {
        return ColorPalette.getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : new View(context);
        // 36 dp in pixels, truncated: at density 3 this is 108 px.
        int side = (int) (36 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
        // A new drawable is made on every call, so a recycled cell never keeps an earlier
        // position's colour or ring.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(ColorPalette.getColor(position));
        boolean chosen = textView.getTextDrawer() != null && textView.getTextDrawer().getColorIndex() == position;
        // The chosen cell gets a cyan ring one eighth of the side wide, 13 px for a 108 px cell by
        // integer division. Other cells get a 1 px grey edge.
        swatch.setStroke(chosen ? side / 8 : 1, chosen ? Color.CYAN : Color.GRAY);
        cell.setBackground(swatch);
        return cell;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (textView.getTextDrawer() == null) return;
        textView.setTextColor(ColorPalette.getColor(position));
        // The index is what getView compares against. Without this call the text would change
        // colour but the ring would stay on the old cell.
        textView.getTextDrawer().setColorIndex(position);
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
