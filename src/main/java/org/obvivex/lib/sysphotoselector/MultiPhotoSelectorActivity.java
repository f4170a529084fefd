/*
 * Runs a two-screen multi-photo picker: an album list and, layered over it in a fragment
 * container, a photo grid for the tapped album. onCreate wires the views, starts an asynchronous
 * album load whose listener fills the list adapter, and registers this activity as the callback of
 * both the grid fragment and the bottom choose bar. Picks flow from the fragment into the choose
 * bar through onItemChosen, and removals come back through onItemRemoved; both rebuild the count
 * label from the bar's item count. The album list's visibility records which screen is showing,
 * and the back button reads it to decide between finishing and hiding the grid.
 */
package org.obvivex.lib.sysphotoselector;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoChooseBarView;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

import util.DensityUtil;
import photoloader.AlbumData;
import photoloader.PhotoLoadListener;
import photoloader.PhotoLoader;
import photoloader.PhotoLoaderLifecycle;
import photoloader.PhotoSourceProvider;
import photoadapter.PhotoFolderAdapter;

public class MultiPhotoSelectorActivity extends FragmentActivityTemplate implements PhotoSelectFragment.PhotoSelectCallback, PhotoChooseBarView.OnChooseClickListener {

    PhotoFolderAdapter adapter;
    PhotoSelectFragment photoSelectFragment;
    /**
     * Upper limit used in the label and in the toast check; setMaxCount changes it together with
     * the bar's own limit.
     */
    int maxCount = 20;
    /**
     * Read from resources in onCreate; every use formats two ints, the current count then
     * maxCount, for example 0 and 20 at start.
     */
    String countFormat;
    PhotoChooseBarView chooseBar;
    ListView photoListView;
    Button confirmButton;
    ImageView backView;
    TextView titleText;
    TextView countText;
    int unusedCount = 1;
    /**
     * The column count and both offsets reach the grid fragment only when it is first created, so
     * later changes would not affect an existing fragment.
     */
    private int columnCount = 4;
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * Returns without a toast once onDestroy has set chooseBar to null.
     */
    private void showLimitToast() {
        if (chooseBar == null) return;
        // This check runs before the item is added; the bar refuses the add at the maximum.
        if (chooseBar.getItemCount() >= maxCount) {
            Toast.makeText(this, String.format(MultiPhotoSelectorActivity.this.getResources().getString(R.string.g), maxCount), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onUrisChosen(List<Uri> uris) {
    }

    // 返回uri列表及其对应的MediaItem列表（选中项）
    @Override
    public void onSelectionDone(List<Uri> uris, List<ImageMediaItem> items) {
    }


    @Override
    public void onItemRemoved(ImageMediaItem item) {
        // Rebuilds the label from the bar's count instead of decrementing a local total, so the
        // label follows the bar.
        String countString = String.format(countFormat, chooseBar.getItemCount(), maxCount);
        countText.setText(countString);
    }


    /**
     * Builds a fresh adapter on each call; a null result leaves the list without an adapter and
     * only shows a toast.
     */
    private void showAlbums(AlbumData data) {
        if (data != null) {
            List<List<ImageMediaItem>> albums = data.getAlbums();
            Log.v("lb", String.valueOf(albums.size()));
            adapter = new PhotoFolderAdapter(MultiPhotoSelectorActivity.this);
            if (photoListView != null) {
                adapter.setListView(photoListView);
            }
            adapter.setData(data, albums);
            photoListView.setAdapter(adapter);
        } else {
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.c);
        // Also started in onStart; onStop and onDestroy both stop it.
        PhotoLoaderLifecycle.start();
        photoListView = (ListView) findViewById(R.id.p);
        confirmButton = (Button) findViewById(R.id.d);
        countFormat = MultiPhotoSelectorActivity.this.getResources().getString(R.string.b);
        countText = (TextView) findViewById(R.id.E);
        String countString = String.format(countFormat, 0, maxCount);
        countText.setText(countString);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBar.confirm();
            }
        });
        // The loader is a singleton set up here, and the listener releases it once albums arrive,
        // so each instance serves one load.
        PhotoLoader.init(this, new PhotoSourceProvider());
        PhotoLoader loader = PhotoLoader.getInstance();
        loader.setListener(new PhotoLoadListener() {

            @Override
            public void onLoaded(AlbumData albumData) {
                showAlbums(albumData);
                PhotoLoader.releaseInstance();
                // dismissProcessDialog comes from the base class and runs after the list has its
                // adapter.
                dismissProcessDialog();
            }

        });
        loader.load();
        titleText = (TextView) findViewById(R.id.H);
        backView = (ImageView) findViewById(R.id.b);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leave from the album list; from the photo grid go back to the album list.
                if (photoListView.getVisibility() == View.VISIBLE) {
                    closeActivity();
                } else {
                    if (!photoSelectFragment.isHidden()) {
                        titleText.setText(getResources().getString(R.string.a));
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        // Clears the grid's current album and resets its context before hiding,
                        // the same preparation the album click uses when reusing the fragment.
                        photoSelectFragment.release();
                        photoSelectFragment.setContext(MultiPhotoSelectorActivity.this);
                        fragmentTransaction.hide(photoSelectFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                        photoListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        chooseBar = (PhotoChooseBarView) findViewById(R.id.v);
        chooseBar.setOnChooseClickListener(this);
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is one album's list of media items, hence the unchecked cast.
                List<ImageMediaItem> mediaItems = (List<ImageMediaItem>) adapter.getItem(position);
                // The grid fragment is created on the first album tap and added to container f
                // with loadItems(false); later taps reuse it, releasing the old album and loading
                // with true before showing it again.
                if (photoSelectFragment == null) {
                    // Cell size is a quarter of the screen width, for example 270 on a 1080-wide
                    // screen.
                    photoSelectFragment = PhotoSelectFragment.newInstance(DensityUtil.getScreenWidth
                            (MultiPhotoSelectorActivity.this) / 4);
                    photoSelectFragment.setOffset(offsetX, offsetY);
                    photoSelectFragment.setColumnCount(columnCount);
                    photoSelectFragment.setContext(MultiPhotoSelectorActivity.this);
                    photoSelectFragment.setListener(MultiPhotoSelectorActivity.this);
                    photoSelectFragment.loadItems(mediaItems, false);
                    getSupportFragmentManager().beginTransaction().add(R.id.f,
                            photoSelectFragment).commitAllowingStateLoss();
                } else {
                    photoSelectFragment.release();
                    photoSelectFragment.setContext(MultiPhotoSelectorActivity.this);
                    photoSelectFragment.loadItems(mediaItems, true);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(photoSelectFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                String folderName = adapter.getFolderName(position);
                titleText.setText(folderName);
                // Any state other than VISIBLE makes the back handler treat the grid as the
                // current screen.
                photoListView.setVisibility(View.INVISIBLE);

            }
        });

    }


    @Override
    protected void onDestroy() {

        // Stops the loader lifecycle, then releases each component that exists and clears its
        // reference before the base class teardown.
        PhotoLoaderLifecycle.stop();
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        if (photoSelectFragment != null) {
            photoSelectFragment.release();
        }
        photoSelectFragment = null;
        if (chooseBar != null) {
            chooseBar.release();
        }
        chooseBar = null;

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    protected void onStart() {
        // Started before the base class onStart, mirroring onStop, which stops it before the base
        // class call.
        PhotoLoaderLifecycle.start();
        super.onStart();
    }


    @Override
    protected void onStop() {
        PhotoLoaderLifecycle.stop();
        super.onStop();
    }

    @Override
    public void onItemChosen(ImageMediaItem item, View view) {
        showLimitToast();
        // The label is recomputed from the bar after addItem, whatever the bar did with the item.
        chooseBar.addItem(item);

        String countString = String.format(countFormat, chooseBar.getItemCount(), maxCount);
        countText.setText(countString);
    }


    public void closeActivity() {
        finish();
    }


    /**
     * Must run after onCreate, which assigns countText and chooseBar; the label is reset by
     * formatting 0 and the new count.
     */
    public void setMaxCount(int count) {
        String formatedString = String.format(countFormat, 0, count);
        countText.setText(formatedString);
        chooseBar.setMax(count);
        maxCount = count;
    }

    /**
     * Preselects the items (nulls skipped) in the bar and the grid badges.
     */
    public void setSelectedImages(List<ImageMediaItem> items) {
        // The label is then recomputed from the bar's count rather than from the size of the list
        // passed in.
        chooseBar.setSelectedItems(items);
        countText.setText(String.format(countFormat, chooseBar.getItemCount(), maxCount));
    }

}
