/*
 * Shows the list of AI effects for the AI box flow and hands a chosen effect to the photo
 * selector. onCreate stores the sItemType extra and logs an aiEffectList event under it. onResume
 * points the shared OnlineAIMaterialManager at its materials endpoint and key. openGallery
 * forwards the chosen material, that item type and fixed flags to AIPhotoSelector. The native and
 * reward ad lookups are fixed to the ai_native and ai_reward slots.
 */
package com.miribex.fotocollage.aibox;

import android.content.Intent;
import android.os.Bundle;

import com.miribex.fotocollage.activity.ShareActivity;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.effect.ai.activity.AIEffectListActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.online.OnlineAIMaterialManager;

import tracking.JsonEventLogger;

import nativead.NativeAdManager;

import rewardad.RewardAdManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AIBoxEffectListActivity extends AIEffectListActivity {
    /**
     * Item type passed along every screen of the flow; it stays empty until onCreate, and becomes
     * null there when the starting intent has no sItemType extra.
     */
    String itemType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemType = getIntent().getStringExtra("sItemType");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "aiEffectList");
            JsonEventLogger.logItemEvent(this, itemType, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so whatever the singleton held before, it is reset to this
        // endpoint and key each time this screen comes to the front.
        OnlineAIMaterialManager.getInstance(FotoCollageApplication.getAppContext())
                .setAiNetUrl("https://materials.example/Material_library/public/V2/PhotoCollage/getGroupAI");
        OnlineAIMaterialManager.getInstance(FotoCollageApplication.getAppContext()).setPublicKey(
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\nsRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\nu+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\nPgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\negreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\nktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n7QIDAQAB"
        );
    }

    @Override
    public void openGallery(final AIEffectBeanMaterial beanMaterial) {
        super.openGallery(beanMaterial);
        // The native ad is shown before the selector starts, with no callback to wait for.
        getNativeManger().showAd(this, null);
        Intent intent = new Intent(this, AIPhotoSelector.class);

        Intent processIntent = new Intent(getApplicationContext(), AIBoxProcessAdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareActivity", ShareActivity.class);
        processIntent.putExtras(bundle);


        intent.putExtra("ai_material", beanMaterial);

        intent.putExtra("from", "aibox");
        intent.putExtra("sItemType", itemType);
        // Both flags are false, so the selector shows no tips overlay and skips the events it logs
        // only in reselect mode.
        intent.putExtra("AIBoxFirstOpenGallery", false);
        intent.putExtra("reselect", false);
        startActivity(intent);
    }

    protected NativeAdManager getNativeManger() {
        return NativeAdManager.getInstance(FotoCollageApplication.getAppContext(), "ai_native");
    }

    @Override
    protected RewardAdManager getRewardAdManager() {
        return RewardAdManager.getInstance("ai_reward");
    }
}
