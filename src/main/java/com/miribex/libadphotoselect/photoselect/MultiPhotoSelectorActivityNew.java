/*
 * Runs a full-screen multi-photo picker. Album data arrives through a PhotoLoader listener and
 * fills the folder list; tapping a folder hides the list and shows that folder's photos in a
 * PhotoPreviewFragment, and the back key or back view returns to the list or closes the screen.
 * Picks from the fragment arrive through the PhotoSelectListener callbacks, go to the choose bar,
 * and refresh a count-of-max label. Ad setup runs first in onCreate: loadAdConfig rotates a layout
 * type from 1 to 3, initAdView builds the ad view and may drop it back to 1, and updateAdView then
 * shows or hides the top ad container.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.miribex.libadphotoselect.R;

import java.util.List;

import prefs.PrefsStore;

import photoad.PhotoAdChecker;
import photoad.PhotoAdContent;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoChooseBarView;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photoloader.AlbumData;
import photoloader.PhotoLoader;
import photoloader.PhotoLoaderLifecycle;
import photoloader.PhotoLoadListener;
import photoloader.PhotoSourceProvider;

import photoadapter.PhotoFolderAdapter;

public class MultiPhotoSelectorActivityNew extends FragmentActivityTemplate implements PhotoPreviewFragment.PhotoSelectListener, PhotoChooseBarView.OnChooseClickListener {
    ListView photoListView;
    PhotoChooseBarView chooseBar;
    PhotoFolderAdapter photoAdapter;
    PhotoPreviewFragment previewFragment;
    Button submitButton;
    TextView countText;
    /**
     * Format string from R.string.c, filled with two integers: the current pick count and
     * maxCount.
     */
    String countFormat;
    /**
     * Upper limit on picks, passed to the choose bar and shown in the counter label; setMaxCount
     * changes it after onCreate.
     */
    int maxCount = 9;
    int defaultSelectMode = 1;
    View backView;

    TextView titleText;
    public FrameLayout adContainer;
    ViewAdPhotoAd adView;
    PhotoAdContent adConfig;
    /**
     * Ad layout type 1, 2 or 3, matching the banner, small and big ad view types in initAdView; it
     * is persisted under photo_ad_showtype and reset to 1 whenever ads are disabled.
     */
    private int adShowType = 1;
    /**
     * Grid size handed to the ad view and to the preview fragment; onCreate overrides these
     * defaults with 4 columns and 2 rows before either is built.
     */
    private int photoColumns = 3;
    private int photoRows = 2;
    /**
     * Starts true only when PhotoAdChecker allows ads, and initAdView can turn it back off if no
     * ad content is usable.
     */
    private boolean adEnabled = false;

    /**
     * Builds a fresh PhotoFolderAdapter on each load. A null album shows a toast and sets no adapter.
     */
    private void showPhotos(AlbumData albumData) {
        if (albumData != null) {
            List<List<ImageMediaItem>> items = albumData.getAlbums();
            // Logs the number of folder lists in the album.
            Log.v("lb", String.valueOf(items.size()));
            photoAdapter = new PhotoFolderAdapter(this);
            if (photoListView != null) {
                photoAdapter.setListView(photoListView);
            }
            photoAdapter.setData(albumData, items);
            photoListView.setAdapter(photoAdapter);
        } else {
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the ad in the top container only for type 1 with ads enabled and an ad view present;
     * types 2 and 3 empty and hide this container.
     */
    private void updateAdView() {
        if (adShowType == 1) {
            if (adEnabled) {
                if (adView != null) {
                    trackAdEvent("ad_showed");
                    adContainer.setVisibility(View.VISIBLE);
                    // The same adView instance is reused, and an Android view can have only one
                    // parent, so it is added only when the container is still empty.
                    if (adContainer.getChildCount() <= 0) {
                        adContainer.addView(adView);
                    }
                    adView.showAd();
                    adContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adView.onAdClicked();
                            trackAdEvent("ad_clicked");
                        }
                    });
                } else trackAdEvent("ad_failed");
            } else {
                // Ads are disabled here, so any ad view left in the container is removed and the
                // container takes no layout space.
                trackAdEvent("ad_failed");
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        } else {
            trackAdEvent("ad_failed");
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhotoSelected(ImageMediaItem item, View v) {
        // Adds the pick to the choose bar first, so the count read on the next line already
        // includes it; with 3 picks and the default max the format gets 3 and 9.
        chooseBar.addItem(item);
        String countStr = String.format(countFormat, chooseBar.getItemCount(), maxCount);
        countText.setText(countStr);
    }

    @Override
    public void onSelectionChanged(ImageMediaItem item) {
        // The choose bar has already changed here, so only the label is refreshed from its current
        // count.
        String countStr = String.format(countFormat, chooseBar.getItemCount(), maxCount);
        countText.setText(countStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.b);

        // Runs before the ad checks so that initAdView sees this launch's rotated type, and a
        // fallback to 1 further down overwrites what was saved here.
        loadAdConfig();
        // Must precede initAdView, which passes columns and rows to the ad view.
        setPhotoColumns(4);
        setPhotoRows(2);
        // When ads are not allowed, type 1 is saved, so loadAdConfig on the next launch moves it
        // to 2.
        if (PhotoAdChecker.canShowAd(this)) {
            adEnabled = true;
            initAdView();
            trackAdEvent("ad_request");
        } else {
            adEnabled = false;
            adShowType = 1;
            saveAdShowType();
        }

        // Also called in onStart; onStop and onDestroy call the matching stop.
        PhotoLoaderLifecycle.start();

        adContainer = (FrameLayout) findViewById(R.id.a);
        // Made visible here; updateAdView at the end of onCreate decides whether it stays visible.
        adContainer.setVisibility(View.VISIBLE);
        photoListView = (ListView) findViewById(R.id.w);

        submitButton = (Button) findViewById(R.id.l);

        countFormat = getResources().getString(R.string.c);
        countText = (TextView) findViewById(R.id.E);

        // The label starts at zero picks against maxCount.
        String countStr = String.format(countFormat, 0, maxCount);
        countText.setText(countStr);
        // chooseBar is looked up further down in onCreate, but it is assigned before any click can
        // reach this handler.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBar.confirm();
            }
        });

        PhotoLoader.init(this, new PhotoSourceProvider());
        PhotoLoader loader = PhotoLoader.getInstance();
        // The listener is attached before load() so the loaded album has a receiver.
        loader.setListener(new PhotoLoadListener() {
            @Override
            public void onLoaded(AlbumData album) {
                showPhotos(album);
                // After showing the albums the loader singleton is released and the progress
                // dialog is dismissed; the data now lives in the new adapter.
                PhotoLoader.releaseInstance();
                dismissProcessDialog();
            }
        });
        loader.load();

        titleText = (TextView) findViewById(R.id.F);
        backView = findViewById(R.id.h);
        // Same logic as the back key in onKeyDown: close the screen when the folder list is
        // showing, otherwise hide the preview and bring the list back.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoListView.getVisibility() == View.VISIBLE) {
                    closeActivity();
                } else if (!previewFragment.isHidden()) {
                    titleText.setText(getResources().getString(R.string.b));
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // Selection is cleared and the listener is re-registered before hiding, so the
                    // next folder opens with no leftover picks.
                    previewFragment.clearSelection();
                    previewFragment.setPhotoSelectListener(MultiPhotoSelectorActivityNew.this);
                    fragmentTransaction.hide(previewFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                    photoListView.setVisibility(View.VISIBLE);
                }
            }
        });
        // maxCount is still 9 here unless setMaxCount runs later.
        chooseBar = (PhotoChooseBarView) findViewById(R.id.x);
        chooseBar.setOnChooseClickListener(this);
        chooseBar.setMax(maxCount);
        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is the photo list of one folder.
                List<ImageMediaItem> photos = (List<ImageMediaItem>) photoAdapter.getItem(position);
                if (previewFragment == null) {
                    // The fragment is created once, on the first folder tap, and adShowType and
                    // the grid size are fixed into it at that point.
                    previewFragment = PhotoPreviewFragment.newInstance(photoColumns, adShowType, photoRows);
                    previewFragment.setSingleSelect(false);
                    previewFragment.setPhotoSelectListener(MultiPhotoSelectorActivityNew.this);
                    previewFragment.setActivity(MultiPhotoSelectorActivityNew.this);
                    previewFragment.setAdView(adView);
                    // The second argument is false on first creation and true when the fragment is
                    // reused, as in the else branch.
                    previewFragment.setPhotos(photos, false);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.n, previewFragment).commitAllowingStateLoss();
                } else {
                    // When the fragment is reused, the previous selection is cleared and the new
                    // folder's photos are loaded before the fragment is shown again.
                    previewFragment.clearSelection();
                    previewFragment.setPhotoSelectListener(MultiPhotoSelectorActivityNew.this);
                    previewFragment.setPhotos(photos, true);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.show(previewFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                String title = photoAdapter.getFolderName(position);
                titleText.setText(title);
                // INVISIBLE rather than GONE keeps the list's layout, and the back handlers use
                // this visibility to tell which screen is current.
                photoListView.setVisibility(View.INVISIBLE);
            }
        });
        // Runs last, after adContainer has been found and the ad view has been built or skipped.
        updateAdView();
    }

    @Override
    protected void onDestroy() {
        // Stops the loader lifecycle, then releases the fragment, the adapter and the choose bar,
        // and clears the references to them.
        PhotoLoaderLifecycle.stop();
        if (previewFragment != null) {
            previewFragment.release();
            previewFragment = null;
        }
        if (photoAdapter != null) {
            photoAdapter.release();
            photoAdapter = null;
        }
        if (chooseBar != null) {
            chooseBar.release();
        }
        chooseBar = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; when the list is hidden and the preview is already
        // hidden too, nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (photoListView.getVisibility() == View.VISIBLE) {
                closeActivity();
            } else if (!previewFragment.isHidden()) {
                titleText.setText(getResources().getString(R.string.b));
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                previewFragment.clearSelection();
                previewFragment.setPhotoSelectListener(MultiPhotoSelectorActivityNew.this);
                fragmentTransaction.hide(previewFragment);
                fragmentTransaction.commitAllowingStateLoss();
                photoListView.setVisibility(View.VISIBLE);

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // The loader lifecycle starts before super.onStart; onStop stops it before super.onStop.
        PhotoLoaderLifecycle.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        PhotoLoaderLifecycle.stop();
        super.onStop();
    }

    public void trackAdEvent(String action) {
    }

    // Cycles the ad layout type through 1..3 on each launch.
    public void loadAdConfig() {
        adShowType = this.getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).getInt("photo_ad_showtype", 1);
        // For example, a stored 3 becomes 4 and wraps to 1, and a missing value reads as 1 and
        // becomes 2, so a first launch uses type 2.
        adShowType += 1;
        if (adShowType > 3) {
            adShowType = 1;
        }
        this.saveAdShowType();
    }

    public void initAdView() {
        // Chooses the ad view layout from the rotated type; any value outside 1 to 3 falls back to
        // the banner layout.
        switch (adShowType) {
            case 1:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
            case 2:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE);
                break;
            case 3:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE);
                break;
            default:
                adView = new ViewAdPhotoAd(this, PhotoGalleryAdapter.ViewType.BANNER_AD_VIEW_TYPE);
                break;
        }
        // The promoted ads are a JSON object with an ad_promote array; each entry is parsed into a
        // PhotoAdContent with fastjson.
        String promoteAdJson = PrefsStore.getString(this, "photo_ad_pref", "photo_ad_content_json");
        if (promoteAdJson != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(promoteAdJson);
                JSONArray ads = jsonObject.getJSONArray("ad_promote");
                if (ads.length() > 0) {
                    // A stored index past the end leaves adConfig null for this launch, but the
                    // index still advances: index 5 with 3 ads becomes 6 % 3 = 0. With 3 ads and
                    // index 2, the next launch uses 0.
                    int index = this.getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).getInt("photo_ad_current_show_index", 0);
                    if (index < ads.length()) {
                        adConfig = com.alibaba.fastjson.JSON.parseObject(ads.getString(index), PhotoAdContent.class);
                    }
                    // Rotate to the next promoted ad for the following launch.
                    this.getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit().putInt("photo_ad_current_show_index", (index + 1) % ads.length()).commit();
                }
            } catch (JSONException e) {
                // A parse failure disables ads and saves type 1, but adView has already been
                // created above.
                e.printStackTrace();
                adEnabled = false;
                adShowType = 1;
                this.saveAdShowType();
            }
        } else {
            adEnabled = false;
            adShowType = 1;
            this.saveAdShowType();
        }

        // Covers an empty array, an index out of range, and the earlier failure paths: with no
        // content, ads are disabled and the type is saved as 1.
        if (adConfig == null) {
            adEnabled = false;
            adShowType = 1;
            this.saveAdShowType();
        }

        // Runs even when ads were disabled, so adView is never null after this method and may
        // carry null content.
        adView.setPhotoColumn(photoColumns, photoRows);
        adView.setPhotoAdContent(adConfig);
    }

    public void closeActivity() {
        finish();
    }

    public void saveAdShowType() {
        // commit() writes synchronously, so the value is stored before the next launch reads it in
        // loadAdConfig.
        this.getSharedPreferences("photo_ad_pref", Context.MODE_PRIVATE).edit().putInt("photo_ad_showtype", adShowType).commit();
    }

    /**
     * Reads views and the format that onCreate sets up, so it must be called after onCreate; the
     * label is reset to 0 against the new max.
     */
    public void setMaxCount(int count) {
        String countStr = String.format(countFormat, 0, count);
        countText.setText(countStr);
        chooseBar.setMax(count);
        maxCount = count;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Only takes effect if called before initAdView and before the first folder tap, where this
     * value is read.
     */
    public void setPhotoColumns(int photoColumns) {
        this.photoColumns = photoColumns;
    }

    public void setPhotoRows(int photoRows) {
        this.photoRows = photoRows;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }



    @Override
    public void onItemRemoved(ImageMediaItem item) {
        // A removal from the choose bar only needs the counter label refreshed.
        onSelectionChanged(item);
    }

    @Override
    public void onUrisChosen(List<Uri> uris) {

    }

    @Override
    public void onSelectionDone(List<Uri> uris, List<ImageMediaItem> items) {

    }
}
