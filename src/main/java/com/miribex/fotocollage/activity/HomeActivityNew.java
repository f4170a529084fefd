/*
 * Binds three home buttons to StoragePermissionHelper requests on every API level and forwards
 * permission results to the same helper. Package-private open methods start the collage picker,
 * the magazine library and the square picker.
 */
package com.miribex.fotocollage.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.mag.material.ui.MagMaterialLib;

import app.ads.AdShowHelper;
import app.rate.RatePrompter;

/** The second home screen (remote config home_test "1"): collage, magazine library and square. */
public class HomeActivityNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        AdShowHelper.initAds(this);
        RatePrompter.init(this);
        findViewById(R.id.home_collage).setOnClickListener(v -> StoragePermissionHelper.requestStorageForCollage(this));
        findViewById(R.id.home_poster).setOnClickListener(v -> StoragePermissionHelper.requestStorageForMag(this));
        findViewById(R.id.home_square).setOnClickListener(v -> StoragePermissionHelper.requestStorageForSquare(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to the helper after the base class handles it.
        StoragePermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    void openCollageSelector() {
        open(MultiPhotoSelectActivity.class);
    }

    void openMagLibrary() {
        open(MagMaterialLib.class);
    }

    void openSquareSelector() {
        open(SquarePhotoSelectorActivity.class);
    }

    /**
     * Starts the screen with an explicit intent and no extras.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }
}
