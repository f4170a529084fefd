/*
 * Sets up ads and the rate prompt, then binds each home button. Photo buttons go to
 * MediaPermissionHelper, which picks the media or storage request by API level. The helper
 * receives every permission result through onRequestPermissionsResult. The package-private open
 * methods start each screen with a plain intent.
 */
package com.miribex.fotocollage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.mag.material.ui.MagMaterialLib;
import com.miribex.fotocollage.aibox.AIBoxEffectListActivity;
import com.miribex.fotocollage.aibox.EnhanceActivity;
import com.miribex.fotocollage.whats.StickerPackLoader;

import app.ads.AdShowHelper;
import app.rate.RatePrompter;

/**
 * Home screen: one entry each for collage, square, poster, the AI box, enhance and the WhatsApp
 * sticker pack. Each photo entry opens its screen only through its permission request;
 * READ_MEDIA_* from API 33, the storage pair before.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        AdShowHelper.initAds(this);
        RatePrompter.init(this);
        // Read once in onCreate: API 33 (TIRAMISU) and above use the media requests.
        final boolean media = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        findViewById(R.id.home_collage).setOnClickListener(v -> {
            if (media) MediaPermissionHelper.requestMediaForCollage(this);
            else MediaPermissionHelper.requestStorageForCollage(this);
        });
        findViewById(R.id.home_aibox).setOnClickListener(v -> {
            if (media) MediaPermissionHelper.requestMediaForAiBox(this);
            else MediaPermissionHelper.requestStorageForAiBox(this);
        });
        findViewById(R.id.home_poster).setOnClickListener(v -> {
            if (media) MediaPermissionHelper.requestMediaForPoster(this);
            else MediaPermissionHelper.requestStorageForPoster(this);
        });
        findViewById(R.id.home_square).setOnClickListener(v -> {
            if (media) MediaPermissionHelper.requestMediaForSquare(this);
            else MediaPermissionHelper.requestStorageForSquare(this);
        });
        findViewById(R.id.home_enhance).setOnClickListener(v -> {
            if (media) MediaPermissionHelper.requestMediaForEnhance(this);
            else MediaPermissionHelper.requestStorageForEnhance(this);
        });
        // The sticker entry makes no permission request.
        findViewById(R.id.home_whatsapp).setOnClickListener(v -> StickerPackLoader.open(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class runs first; then every result, whatever its requestCode, goes to the
        // helper.
        MediaPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Each FromDialog method calls its FromMenu partner, so both paths open the same screen.
     */
    void openCollageFromMenu() {
        open(MultiPhotoSelectActivity.class);
    }

    void openCollageFromDialog() {
        openCollageFromMenu();
    }

    void openSquareFromMenu() {
        open(SquarePhotoSelectorActivity.class);
    }

    void openSquareFromDialog() {
        openSquareFromMenu();
    }

    void openPosterFromMenu() {
        open(MagMaterialLib.class);
    }

    void openPosterFromDialog() {
        openPosterFromMenu();
    }

    void openAiBoxFromMenu() {
        open(AIBoxEffectListActivity.class);
    }

    void openAiBoxFromDialog() {
        openAiBoxFromMenu();
    }

    void openEnhanceFromMenu() {
        open(EnhanceActivity.class);
    }

    void openEnhanceFromDialog() {
        openEnhanceFromMenu();
    }

    /**
     * Uses an explicit intent with no extras.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }
}
