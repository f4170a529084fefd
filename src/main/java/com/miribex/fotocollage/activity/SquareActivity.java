/*
 * Adds ad display, analytics and the hand-off to the share screen on top of TempSquareActivity.
 * onCreate logs a "mainEnter" item event for the "sItemType" extra, then shows the editor banner
 * and an entry interstitial. When the superclass calls shareResult with a saved shareUri, the Uri
 * and item type go to ShareActivity and the save ad is shown. The output bitmap is recycled either
 * way. onSaveDoneAction adds a Firebase gallery-save event named with the rating variant suffix.
 */
package com.miribex.fotocollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.rate.RateUtils;

import app.ads.banner.BannerAdLoader;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.EnterBackAdPolicy;
import app.ads.AdShowHelper;

import tracking.JsonEventLogger;

public class SquareActivity extends TempSquareActivity {

    boolean editorFlag = false;

    String itemType="";

    private void showEditorBanner() {
        FrameLayout adContainer = (FrameLayout) findViewById(com.miribex.face.squarephoto.libcollage.R.id.ad_banner);
        // Loads the next banner for the "editor_banner" slot; the interstitial is shown with the
        // "enter" tag only when EnterBackAdPolicy allows it.
        new BannerAdLoader("editor_banner", SquareActivity.this, adContainer).loadNext();
        AdShowHelper.showInterstitial(EnterBackAdPolicy.isEnterRateAllowed(), "enter");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemType=getIntent().getStringExtra("sItemType");
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("action_Type","mainEnter");
            JsonEventLogger.logItemEvent(this,itemType,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showEditorBanner();
    }

    @Override
    protected void showBackDialog(){
        super.showBackDialog();
    }

    @Override
    public void shareResult() {
        // With no shareUri the share screen is skipped, and the output bitmap is still recycled
        // below.
        if (shareUri != null) {
            Intent intent = new Intent(SquareActivity.this, ShareActivity.class);
            intent.putExtra("uri", shareUri);
            intent.putExtra("sItemType",itemType);
            startActivity(intent);
            AdShowHelper.showSaveAd();
        }

        recycleBitmap(outputBitmap);
    }

    @Override
    public void onSaveDoneAction() {
        super.onSaveDoneAction();
        // The event name gets RateUtils' variant suffix, so each variant is logged as its own
        // event.
        FirebaseAnalytics.getInstance(this).logEvent("GallerySave" + RateUtils.getVariantSuffix(),null);
    }
}
