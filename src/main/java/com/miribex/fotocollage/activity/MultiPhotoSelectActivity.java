/*
 * Extends a library multi-photo picker so it shows a banner ad, logs usage events and passes the
 * chosen photos to a collage screen. The camera tile asks for the camera permission. When it is
 * granted, openCamera reserves an output Uri: first a MediaStore row, and otherwise a file under
 * the public Pictures folder. It stores that Uri in cameraUri and then starts the capture app with
 * request code 2. onActivityResult reads the same field. After a successful capture it adds the
 * photo to the selection, and after a cancelled one it deletes the reserved content row.
 */
package com.miribex.fotocollage.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.os.EnvironmentCompat;

import com.miribex.face.squarephoto.libcollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ads.AdLoader;
import analytics.EventLogger;
import tracking.JsonEventLogger;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.MultiPhotoSelectorActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiPhotoSelectActivity extends MultiPhotoSelectorActivity{

    public MultiPhotoSelectActivity() {
        super();
    }

    /**
     * Written by openCamera before the capture app starts and read when the result comes back. It
     * is null when no output location could be reserved.
     */
    private Uri cameraUri;

    boolean cameraFlag = false;

    /**
     * Fallback output location in a FotoGrid folder under public Pictures, creating the folder if
     * it is missing. Returns null unless the storage holding the file reports as mounted.
     */
    private File createPictureFile(String picName) {
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator + "FotoGrid";
        File dirFile = new File(path);
        File f = null;
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        f = new File(dirFile, picName);
        // create a new File object

        String state = EnvironmentCompat.getStorageState(f);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            f = null;
        }

        return f;
    }


    /**
     * Inserts an image row into external MediaStore and returns its content Uri. The caller treats
     * null as failure and falls back to a file. Only Android Q and later get the relative Pictures
     * subfolder.
     */
    private Uri insertImageUri(String picName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, picName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH,Environment.DIRECTORY_PICTURES + File.separator + "preventpro");
        }
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * openCamera runs only on the callback's grant path, so a denial leaves the screen unchanged.
     */
    private void onCameraClick(View v) {
        EventLogger.logEvent("album_click_camera");
        EventLogger.logEvent("album_click_collage_camera");

        PermissionUtils.permission("CAMERA").callback(new CameraPermissionCallback(this)).request();
    }

    /**
     * The intent carries the Uris as a string list under "uris". It also passes the share screen's
     * class as a Serializable extra and the item type this screen was started with.
     */
    void startCollageActivity(List<Uri> uris) {
        ArrayList<String> urisStr = new ArrayList<String>();
        Intent intent = new Intent(this, CollageCommonActivity.class);

        for (int i = 0; i < uris.size(); ++i) {
            urisStr.add(uris.get(i).toString());
        }
        intent.putStringArrayListExtra("uris", urisStr);
        //分享页
        final Bundle bundle = new Bundle();
        bundle.putSerializable("shareActivity",
                ShareActivity.class);
        intent.putExtras(bundle);


        intent.putExtra("sItemType",itemType);
        startActivity(intent);
    }


    @Override
    public void onSelectionDone(List<Uri> uris, List<ImageMediaItem> items) {

    }

    /**
     * A null list is ignored. The event name includes the count, so three photos log
     * Choice3photo_next. Any exception while opening the collage screen is printed and not
     * rethrown.
     */
    @Override
    public void onUrisChosen(List<Uri> uris) {
        if (uris != null) {
            try {
                EventLogger.logEvent("Choicephoto_nextcollage");
                EventLogger.logEvent("Choice" + uris.size() + "photo_next");
                startCollageActivity(uris);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * Starts empty, but onCreate replaces it with the launching intent's extra, which is null if
     * that extra is absent.
     */
    String itemType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaxCount(20);
        findViewById(R.id.box_camera).setOnClickListener((View v) -> onCameraClick(v));


        loadBannerAd();
        EventLogger.logEvent("Choicephoto_entercollage");
        EventLogger.logEvent("Choicephoto_enter");

       itemType = getIntent().getStringExtra("sItemType");

            try {
                // A JSONException while building the payload is only printed, so creation still
                // finishes.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action_Type", "gallery_show");
                JsonEventLogger.logItemEvent(MultiPhotoSelectActivity.this, itemType, jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }


    }


    void loadBannerAd() {
        FrameLayout admobContainer = (FrameLayout) findViewById(R.id.ad_banner);
        AdLoader adLoader = new AdLoader("gallery_banner", this, admobContainer);
        adLoader.loadNext();
    }

    /**
     * Public so CameraPermissionCallback can call it after the permission is granted. The shot is
     * named after the current time in milliseconds.
     */
    public void openCamera() {
        FotoCollageApplication.showOpenAd = false;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String name = System.currentTimeMillis() + "";
        String picName = name + ".jpg";
        Uri uri = insertImageUri(name);
        if (uri == null) {
            // The MediaStore insert failed, so a file Uri is tried. If storage is not mounted,
            // cameraUri stays null and no capture starts.
            File file = createPictureFile(picName);
            if(file != null) {
                uri = Uri.fromFile(file);
            }
        }
        cameraUri = uri;
        if(cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Lets the camera app write into the reserved Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Without an app that handles the capture intent, startActivityForResult throws. The
            // user then sees a warning toast instead of a crash.
            try {
                startActivityForResult(intent, 2);
            } catch (Exception exception) {
                ToastUtils.showShort(R.string.warning_no_camera);
            }
        }
    }

    private void showPhotoMissingToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(MultiPhotoSelectActivity.this, "Photo disappeared,please take another photo", Toast.LENGTH_LONG);
                toast.show();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 matches openCamera's request. The captured Uri is wrapped and passed to
        // onItemChosen with null as the second argument.
        if( resultCode == Activity.RESULT_OK && requestCode == 2) {
            if(cameraUri != null) {
                onItemChosen(new CameraMediaItem(cameraUri), null);
            }else{
                showPhotoMissingToast();
            }

        } else if (requestCode == 2 && cameraUri != null && "content".equals(cameraUri.getScheme())) {
            // A cancelled capture leaves no empty row behind.
            getContentResolver().delete(cameraUri, null, null);
        }

    }

    /**
     * Wraps a captured photo's Uri as an ImageMediaItem so it can join the selection alongside
     * gallery items.
     */
    static class CameraMediaItem extends ImageMediaItem {

        private final Uri imageUri;

        public CameraMediaItem(Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        public Bitmap loadBitmap(Context context, int sampleSize) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            try (InputStream imageStream = context.getContentResolver().openInputStream(imageUri)) {
                return BitmapFactory.decodeStream(imageStream, null, opts);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Uri getUri() {
            return imageUri;
        }
    }

        @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

        @Override
        protected void onResume() {
            super.onResume();
        }
    }
