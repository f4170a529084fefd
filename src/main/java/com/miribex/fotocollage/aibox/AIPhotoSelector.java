/*
 * Lets the user pick or shoot one photo for an AI effect and passes it to the processing screen.
 * onCreate wires the camera button and reads the ai_material, AIBoxFirstOpenGallery and reselect
 * extras, closing when no material arrives. It then loads a banner and logs a gallery_show event
 * under sItemType. Every selection callback from the base selector, whether selected, picked or
 * captured, funnels into openProcessActivity. That method starts AIBoxProcessAdActivity with the
 * Uri, material and item type while this screen stays open. The firstOpenGallery flag controls a
 * tips overlay, which the next key press dismisses before anything else.
 */
package com.miribex.fotocollage.aibox;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.face.squarephoto.libcollage.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.EventLogger;

import ads.AdLoader;

import tracking.JsonEventLogger;

import org.obvivex.lib.sysphotoselector.SinglePhotoSelectorActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AIPhotoSelector extends SinglePhotoSelectorActivity {
    /**
     * Both flags default to false and change only when the intent carries the matching extra.
     */
    private boolean firstOpenGallery = false;
    private boolean reselect = false;
    AIEffectBeanMaterial material;
    /**
     * Read in onCreate after readIntentExtras; openProcessActivity runs later on user action, so
     * it forwards the value read there, or null if the extra was absent.
     */
    String itemType = "";

    private void readIntentExtras() {
        if (getIntent() != null) {
            material = (AIEffectBeanMaterial) getIntent().getSerializableExtra("ai_material");
            // The return skips the events and the tips below, but finish only schedules the close,
            // so onCreate still goes on to load the banner and log gallery_show.
            if (material == null) {
                this.finish();
                return;
            }
            if (getIntent().hasExtra("AIBoxFirstOpenGallery")) {
                firstOpenGallery = getIntent().getBooleanExtra("AIBoxFirstOpenGallery", false);
            }
            if (getIntent().hasExtra("reselect")) {
                reselect = getIntent().getBooleanExtra("reselect", false);
            }
        }

        if (reselect) {
            // The show event name is built from the group name, e.g. group "x" gives
            // ai_effect_gallery_x, with the effect name as the second argument.
            FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_" + material.getGroup_name(), material.getName(), "ai_gallerypage_show");
        }
        FirebaseAnalytics.getInstance(this).logEvent("aieffect_gallery_show", null);
        showTipsDialog();
    }

    private void initBannerAd() {
        FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.ad_banner);
        AdLoader loader = new AdLoader("gallery_banner", this, bannerContainer);
        loader.loadNext();
    }

    private void showTipsDialog() {
        // Without the first-open flag no overlay is made and tipsView stays null, which onKeyDown
        // checks before touching it.
        if (!firstOpenGallery) {
            return;
        }
        FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "show");
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        tipsView = inflater.inflate(com.effect.ai.R.layout.dialog_photoselector_tips, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((RelativeLayout)getWindow().getDecorView().findViewById(R.id.root)).addView(tipsView, params);
        // The buttons are looked up through the window only after the overlay has been attached to
        // it.
        findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "got");
                tipsView.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "close");
                tipsView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds the tips overlay once shown; dismissing it only hides the view, it stays in the
     * layout.
     */
    private View tipsView;

    void openProcessActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        // The photo-click event is logged only for materials whose ai_type is "sr"; the launch
        // below happens for every type.
        if (material != null && "sr".equals(material.getAi_type())) {
            FirebaseAnalytics.getInstance(this).logEvent("aieffect_gallery_photoclick", null);
        }
        Intent intent = new Intent(AIPhotoSelector.this, AIBoxProcessAdActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("ai_material", material);
        intent.putExtra("sItemType", itemType);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        readIntentExtras();
        initBannerAd();

        itemType = getIntent().getStringExtra("sItemType");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "gallery_show");
            JsonEventLogger.logItemEvent(this, itemType, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, first closes a visible overlay and is consumed, so the base
        // class never sees that press.
        if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
            tipsView.setVisibility(View.GONE);
            return true;
        }
        if (reselect) {
            // Uses the same event name, group and effect as the show event logged in
            // readIntentExtras, with a back action.
            FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_" + material.getGroup_name(), material.getName(), "ai_gallerypage_back");
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        findViewById(R.id.album_camera).setOnClickListener(view -> {
            EventLogger.logEvent("album_click_camera");
            EventLogger.logEvent("album_click_gallery_camera");
            // With the permission already held the camera opens at once; otherwise it opens only
            // after the user grants it, and a denial does nothing.
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                openCamera();
            } else {
                PermissionUtils.permission("CAMERA")
                    .callback(new PermissionUtils.SimpleCallback() {
                          @Override
                          public void onDenied() {
                          }

                          @Override
                          public void onGranted() {
                              openCamera();
                          }
                      }
                    ).request();
            }
        });
    }

    @Override
    public void onPhotoSelected(Uri uri) {
        openProcessActivity(uri);
    }

    @Override
    public void onSelectError(String msg) {
        // Selection and load errors show the base class's message as a long toast and leave the
        // screen open.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoPicked(Uri uri) {
        openProcessActivity(uri);
    }

    @Override
    public void onPhotoCaptured(Uri uri) {
        openProcessActivity(uri);
    }

    @Override
    public void onLoadError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
