/*
 * Feeds a ListView from a list of albums, each a list of photos whose first item gives the row its
 * name and thumbnail. Rows are built in code and recycled, and Glide loads each thumbnail at the
 * row's pixel size. release clears the loads of the rows still attached to the ListView given by
 * setListView.
 */
package photoadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

import photoloader.AlbumData;
import util.DensityUtil;

/**
 * The album list: one row per album with its newest photo, its name and its photo count. Each
 * item is the album's list of photos.
 */
public class PhotoFolderAdapter extends BaseAdapter {

    private final Context context;
    private List<List<ImageMediaItem>> albums = new ArrayList<>();
    private ListView listView;

    public PhotoFolderAdapter(Context context) {
        this.context = context;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setData(AlbumData data, List<List<ImageMediaItem>> albums) {
        this.albums = albums;
        // Replaces the list by reference and makes the ListView rebind its rows.
        notifyDataSetChanged();
    }

    public String getFolderName(int position) {
        // Reads the first photo, so every album must hold at least one; AlbumData only creates a
        // list when it adds a photo to it.
        return albums.get(position).get(0).getBucketName();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // 64 dp in pixels, for example 128 at density 2, which also gives 16 of padding and a text
        // indent of 32.
        int size = DensityUtil.dip2px(context, 64);
        // A recycled row already holds its children. The thumbnail must stay child 0 and the name
        // child 1, because the casts below rely on that order.
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(size / 8, size / 8, size / 8, size / 8);
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(Color.LTGRAY);
            row.addView(thumb, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setTextColor(Color.BLACK);
            name.setTextSize(16);
            name.setPadding(size / 4, 0, 0, 0);
            row.addView(name);
        }
        List<ImageMediaItem> album = albums.get(position);
        ((TextView) row.getChildAt(1)).setText(getFolderName(position) + " (" + album.size() + ")");
        // Each bind starts a new load into the recycled ImageView, and Glide replaces any earlier
        // request on that view.
        Glide.with(context).load(album.get(0).getUri()).override(size, size).centerCrop()
                .into((ImageView) row.getChildAt(0));
        return row;
    }

    public void release() {
        if (listView != null) {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View row = listView.getChildAt(i);
                if (row instanceof LinearLayout) {
                    // Only rows built by getView are LinearLayouts; clearing the thumbnail cancels
                    // its load and releases what Glide holds for it.
                    Glide.with(context.getApplicationContext()).clear(((LinearLayout) row).getChildAt(0));
                }
            }
        }
        // Dropped, so a later release does nothing until setListView is called again.
        listView = null;
    }
}
