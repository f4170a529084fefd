/*
 * Adapts a list of MagRes into square image cells for a list or grid view. Each cell shows the
 * template icon through Glide. A coloured background shows through the padding as a frame on the
 * selected item, and the cell is faded while its item is downloading. Every state change is
 * written onto the MagRes objects and then redrawn with notifyDataSetChanged.
 */
package magres;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miribex.square.mag.res.mag.MagRes;

import java.util.List;

/** Template thumbnails for MagActivity's row: the selected one framed, a downloading one faded. */
public class MagResAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final, so setResList and release can swap or drop it. The adapter changes the caller's
     * MagRes objects in place.
     */
    private List<MagRes> resList;

    public MagResAdapter(Context context, List<MagRes> resList) {
        this.context = context;
        this.resList = resList;
    }

    public void setResList(List<MagRes> resList) {
        this.resList = resList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as after release, shows as empty.
        return resList == null ? 0 : resList.size();
    }

    @Override
    public MagRes getItem(int position) {
        return resList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    public void setSelected(int position) {
        // Exactly one item ends up selected. A position outside the list clears every selection.
        for (int i = 0; i < resList.size(); i++) {
            resList.get(i).setIsSelected(i == position);
        }
        notifyDataSetChanged();
    }

    public void setDownloading(int position, boolean downloading) {
        resList.get(position).setDownloading(downloading);
        notifyDataSetChanged();
    }

    /** The template at position is stored at resAddr. */
    public void setDownloaded(int position, String resAddr) {
        // Besides recording the stored location, the item is marked as present and no longer
        // downloading.
        MagRes res = resList.get(position);
        res.setDownloading(false);
        res.setResAddr(resAddr);
        res.setContentExit(true);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 72 dp in pixels: at density 2.0 this is 144 px.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        // Recycled cells are reused only when they are ImageViews, and every property is reset
        // below so no old state carries over.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The padding is 1/16 of the side (9 px at 144 px), and the background colour shows
        // through it as the selection frame.
        view.setPadding(size / 16, size / 16, size / 16, size / 16);
        MagRes res = getItem(position);
        view.setBackgroundColor(res.getIsSelected() ? Color.parseColor("#FF4081") : Color.TRANSPARENT);
        view.setAlpha(res.getDownloading() ? 0.4f : 1f);
        // Glide with the same view cancels the load still pending for a recycled cell.
        Glide.with(context).load(res.getIconUrl()).into(view);
        return view;
    }

    public void release() {
        // Once cleared, getCount returns 0 and the view shows nothing.
        resList = null;
        notifyDataSetChanged();
    }
}
