/*
 * Stand-in for the vendor AI-effects module's effect list screen (no public artifact): lists the
 * locally served materials; a tap calls openGallery with that material. The reward placement is asked
 * for on start, so its ad is loading before processing.
 */
package com.effect.ai.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.fragments.EnhanceShowFragment;
import com.effect.ai.fragments.ItemClickCallBack;
import com.effect.ai.utis.FlurryEventUtils;

import ads2.RewardAdManager;

public abstract class AIEffectListActivity extends AppCompatActivity implements ItemClickCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_show);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new EnhanceShowFragment()).commit();
        }
        getRewardAdManager();
    }

    @Override
    public void onItemClick(AIEffectBeanMaterial beanMaterial) {
        openGallery(beanMaterial);
    }

    public void openGallery(AIEffectBeanMaterial beanMaterial) {
        FlurryEventUtils.sendFlurryEvent("ai_effect_click_" + beanMaterial.getGroup_name(), beanMaterial.getName(), "click");
    }

    protected abstract RewardAdManager getRewardAdManager();
}
