/*
 * Runs the AI processing screen for the AI box flow and routes its outcomes. The superclass drives
 * the work and calls back: jumpAIListActivity returns to the effect list,
 * jumpPhotoSelectorActivity reopens the selector to pick another photo, and topToShare hands over
 * the result bitmap. That bitmap is saved as a JPEG under the pictures folder. The save callback
 * stores the returned Uri in savedUri, and goToShare then opens ShareActivity with it and closes
 * this screen. itemType, read from sItemType in onCreate, is forwarded on each of these paths.
 */
package com.miribex.fotocollage.aibox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.miribex.fotocollage.activity.ShareActivity;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.effect.ai.activity.MainProcessBeforeAdActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;

import tracking.JsonEventLogger;

import nativead.NativeAdManager;

import rewardad.RewardAdManager;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.json.JSONException;
import org.json.JSONObject;

import imagesave.ImageSaver;
import imagesave.SaveCallback;

public class AIBoxProcessAdActivity extends MainProcessBeforeAdActivity {
    /**
     * Set only by a successful save; goToShare does nothing while it is null.
     */
    private Uri savedUri;
    String itemType = "";

    @Override
    protected void jumpAIListActivity() {
        Intent intent = new Intent(AIBoxProcessAdActivity.this, AIBoxEffectListActivity.class);
        intent.putExtra("sItemType", itemType);
        startActivity(intent);
    }

    @Override
    protected void jumpPhotoSelectorActivity(AIEffectBeanMaterial proceedingMaterial) {

        Intent intent = new Intent(AIBoxProcessAdActivity.this, AIPhotoSelector.class);
        // CLEAR_TOP closes the screens above an existing selector in this task and brings that
        // selector to the front, instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "aibox");
        intent.putExtra("ai_material", proceedingMaterial);
        intent.putExtra("AIBoxFirstOpenGallery", false);

        // reselect true makes the selector log its show and back events for this material.
        intent.putExtra("reselect", true);
        intent.putExtra("sItemType", itemType);

        Intent processIntent = new Intent(getApplicationContext(), AIBoxProcessAdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareActivity", ShareActivity.class);
        processIntent.putExtras(bundle);
        startActivity(intent);
        // Closing here means going back from the selector does not return to this process screen.
        finish();
    }

    void goToShare() {

        if (savedUri == null) {
            return;
        }
        Intent intent = new Intent(AIBoxProcessAdActivity.this, ShareActivity.class);
        intent.putExtra("uri", savedUri);
        intent.putExtra("isFromAIBox", true);
        // proceedingMaterial is not declared in this class, so it is the superclass's field
        // holding the material being processed.
        intent.putExtra("ai_material", proceedingMaterial);

        intent.putExtra("from", "aibox");
        intent.putExtra("sItemType", itemType);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemType = getIntent().getStringExtra("sItemType");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "mainEnter");
            JsonEventLogger.logItemEvent(this, itemType, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void topToShare(Bitmap bitmap) {
        // The superclass handles the bitmap first; the save below starts only after that call
        // returns.
        super.topToShare(bitmap);
        // Navigation waits for the save callback. On failure a message is shown and this screen
        // stays open.
        ImageSaver.saveBitmap(getApplicationContext(), bitmap, SaveDIR.PICTURES, "FotoCollage", Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSaved(Uri uri) {
                savedUri = uri;
                Toast.makeText(AIBoxProcessAdActivity.this, "picture save successfully", Toast.LENGTH_SHORT).show();

                goToShare();
            }

            @Override
            public void onFailed(Exception exception) {
                exception.printStackTrace();
                Toast.makeText(AIBoxProcessAdActivity.this, "picture save failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected NativeAdManager getNativeManger() {
        return NativeAdManager.getInstance(FotoCollageApplication.getAppContext(), "ai_native");
    }

    @Override
    protected RewardAdManager getReWardAdManager() {
        return RewardAdManager.getInstance("ai_reward");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
