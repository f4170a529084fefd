/*
 * Loads albums through PhotoLoader into a list. Tapping an album shows its photos in a
 * PhotoSelectFragment that is created once, then reused with new items. The album list's
 * visibility marks which screen is showing: back either returns from the grid or finishes.
 * openCamera inserts an empty MediaStore row, asks a camera app to write into it, and keeps its
 * Uri in captureUri until onActivityResult passes it on or deletes it. Subclasses decide what
 * happens to a chosen or captured photo and to selection errors.
 */
package org.obvivex.lib.sysphotoselector;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

import photoadapter.PhotoFolderAdapter;
import photoloader.PhotoLoader;
import photoloader.PhotoLoaderLifecycle;
import photoloader.PhotoSourceProvider;
import util.DensityUtil;

/**
 * Picks one photo: albums, then the album's grid; a tap hands the photo on through
 * onPhotoSelected. openCamera() takes a new photo into MediaStore and hands it on through
 * onPhotoCaptured.
 */
public abstract class SinglePhotoSelectorActivity extends FragmentActivityTemplate implements PhotoSelectFragment.PhotoSelectCallback {

    /** Cleared while the camera is open so that coming back shows no app-open ad. */
    public static boolean canShowOpenAd = true;

    /**
     * Matched in onActivityResult to tell the camera's result from others.
     */
    private static final int REQUEST_CAPTURE = 3;

    PhotoFolderAdapter adapter;
    PhotoSelectFragment photoSelectFragment;
    ListView albumListView;
    TextView titleText;
    private Uri captureUri;

    public abstract void onPhotoSelected(Uri uri);

    public abstract void onPhotoPicked(Uri uri);

    public abstract void onPhotoCaptured(Uri uri);

    public abstract void onSelectError(String msg);

    public void onCaptureError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void onLoadError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.single_photo_selector);
        // Called here and again in onStart, paired with stop in onStop.
        PhotoLoaderLifecycle.start();
        albumListView = findViewById(R.id.p);
        titleText = findViewById(R.id.H);
        findViewById(R.id.b).setOnClickListener(v -> onBackPressed());
        albumListView.setOnItemClickListener((parent, view, position, id) -> showAlbum(position));
        PhotoLoader.init(this, new PhotoSourceProvider());
        // The listener is set before load(), so it is in place when the result arrives.
        PhotoLoader.getInstance().setListener(data -> {
            PhotoLoader.releaseInstance();
            // With no data, the album list stays empty and only the error is reported.
            if (data == null) {
                onLoadError(getString(R.string.pick_no_photos));
                return;
            }
            adapter = new PhotoFolderAdapter(this);
            adapter.setListView(albumListView);
            adapter.setData(data, data.getAlbums());
            albumListView.setAdapter(adapter);
        });
        PhotoLoader.getInstance().load();
    }

    @SuppressWarnings("unchecked")
    private void showAlbum(int position) {
        // Each album list entry is that album's list of items; the cast is unchecked.
        List<ImageMediaItem> items = (List<ImageMediaItem>) adapter.getItem(position);
        if (photoSelectFragment == null) {
            // Each cell is a quarter of the screen width, matching the fragment's default of four
            // columns: a 1080 px screen gives 270 px cells.
            photoSelectFragment = PhotoSelectFragment.newInstance(DensityUtil.getScreenWidth(this) / 4);
            photoSelectFragment.setContext(this);
            photoSelectFragment.setListener(this);
            photoSelectFragment.loadItems(items, false);
            // commitAllowingStateLoss avoids the exception a plain commit throws after the
            // activity's state is saved.
            getSupportFragmentManager().beginTransaction().add(R.id.f, photoSelectFragment).commitAllowingStateLoss();
        } else {
            photoSelectFragment.loadItems(items, true);
            getSupportFragmentManager().beginTransaction().show(photoSelectFragment).commitAllowingStateLoss();
        }
        titleText.setText(adapter.getFolderName(position));
        // INVISIBLE rather than GONE; onBackPressed reads this visibility to know the grid is
        // showing.
        albumListView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (albumListView.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }
        titleText.setText(R.string.a);
        // The grid is hidden, not removed, so the next album reuses the same fragment.
        getSupportFragmentManager().beginTransaction().hide(photoSelectFragment).commitAllowingStateLoss();
        albumListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemChosen(ImageMediaItem item, View view) {
        Uri uri = item.getUri();
        // A null Uri means the item has neither a path nor an id.
        if (uri == null) {
            onSelectError(getString(R.string.pick_photo_missing));
            return;
        }
        onPhotoSelected(uri);
    }

    public void openCamera() {
        canShowOpenAd = false;
        ContentValues values = new ContentValues();
        // The file name is the current time in milliseconds.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH is a MediaStore column only from API level Q, so older versions leave it
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (captureUri == null) {
            onCaptureError(getString(R.string.pick_photo_missing));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        // Lets the camera app write to the new row's Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e) {
            getContentResolver().delete(captureUri, null, null);
            onCaptureError(getString(R.string.warning_no_camera));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE || captureUri == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            onPhotoCaptured(captureUri);
        } else {
            // On cancel or failure the empty row is deleted, so no blank image is left in
            // MediaStore.
            getContentResolver().delete(captureUri, null, null);
        }
    }

    @Override
    protected void onStart() {
        PhotoLoaderLifecycle.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        PhotoLoaderLifecycle.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an album list that never loaded and an album never opened.
        if (adapter != null) {
            adapter.release();
        }
        if (photoSelectFragment != null) {
            photoSelectFragment.release();
        }
        super.onDestroy();
    }
}
