/*
 * Single-photo picker screen that hands the chosen or captured photo to SquareActivity. The base
 * selector reports picks, captures and errors through the overridden callbacks; the three success
 * callbacks all go through startEditWithUri, which logs analytics, starts SquareActivity with the
 * photo URI, the item type and ShareActivity as follow-up screen, then closes this picker.
 * onCreate also logs a gallery_show item event, wires the camera handler and loads a banner.
 */
package com.miribex.fotocollage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.face.squarephoto.libcollage.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.rate.RateUtils;

import ads.AdLoader;

import analytics.EventLogger;

import tracking.JsonEventLogger;

import org.obvivex.lib.sysphotoselector.SinglePhotoSelectorActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SquarePhotoSelectorActivity extends SinglePhotoSelectorActivity {

    AdView adView;
    boolean adLoaded = false;
    /**
     * Replaced in onCreate by the sItemType extra, which is null when the extra is absent; it is
     * passed on unchanged to SquareActivity.
     */
    String itemType = "";

    /**
     * Opens the camera directly when CAMERA is already granted; otherwise the outcome of the
     * request is left to CameraPermissionCallback.
     */
    private void onCameraClicked(View view) {
        EventLogger.logEvent("album_click_camera");
        EventLogger.logEvent("album_click_gallery_camera");
        if (PermissionUtils.isGranted("android.permission.CAMERA")) {
            openCamera();
            return;
        }
        PermissionUtils.permission("CAMERA")
            .callback(new CameraPermissionCallback(this))
            .request();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemType = getIntent().getStringExtra("sItemType");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "gallery_show");
            JsonEventLogger.logItemEvent(this, itemType, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The camera handler is attached to the cancelwrap view of the base layout.
        findViewById(R.id.activity_addphotos_userphotoselector_cancelwrap).setOnClickListener(this::onCameraClicked);
        loadBannerAd();

        EventLogger.logEvent("Choicephoto_entergallery");
        EventLogger.logEvent("Choicephoto_enter");
    }

    private void loadBannerAd() {
        FrameLayout adContainer = findViewById(R.id.ad_banner);
        // Fills the ad_banner container with the gallery_banner placement.
        AdLoader adLoader = new AdLoader("gallery_banner", this, adContainer);
        adLoader.loadNext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onSelectError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoSelected(Uri photoUri) {
        startEditWithUri(photoUri);
    }

    @Override
    public void onCaptureError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoCaptured(Uri photoUri) {
        startEditWithUri(photoUri);
    }

    @Override
    public void onPhotoPicked(Uri photoUri) {
        startEditWithUri(photoUri);
    }

    /**
     * A null URI is ignored and leaves the picker open; the final finish keeps back navigation
     * from returning to the picker.
     */
    private void startEditWithUri(Uri uri) {
        if (uri == null) {
            return;
        }
        AdAnalytics.logCustomEvent("camera_use", "df", "gallery");
        FirebaseAnalytics.getInstance(this).logEvent("GalleryEdit" + RateUtils.getVariantSuffix(), null);
        EventLogger.logEvent("Choicephoto_nextgallery");
        Intent intent = new Intent(this, SquareActivity.class);

        Bundle bundle = new Bundle();
        // The follow-up screen travels as a Class object under the shareActivity key.
        bundle.putSerializable("shareActivity", ShareActivity.class);
        intent.putExtras(bundle);

        intent.putExtra("SelectPicturePath", uri);
        intent.putExtra("sItemType", itemType);
        startActivity(intent);
        finish();
    }
}
