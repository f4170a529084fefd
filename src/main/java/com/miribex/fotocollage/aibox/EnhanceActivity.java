/*
 * Hosts the enhance tool fragment and opens the photo selector for whatever material the fragment
 * reports. The fragment reaches this activity through ItemClickCallBack.onItemClick, which
 * delegates to openGallery after the click event is logged there.
 */
package com.miribex.fotocollage.aibox;

import android.content.Intent;
import android.os.Bundle;

import com.miribex.face.squarephoto.libcollage.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.fragments.EnhanceShowFragment;
import com.effect.ai.fragments.ItemClickCallBack;
import com.effect.ai.utis.FlurryEventUtils;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

public class EnhanceActivity extends FragmentActivityTemplate implements ItemClickCallBack {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_show);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new EnhanceShowFragment()).commit();
        }
    }

    public void openGallery(final AIEffectBeanMaterial beanMaterial) {
        FlurryEventUtils.sendFlurryEvent("ai_effect_click_" + beanMaterial.getGroup_name(), beanMaterial.getName(), "click");

        // Only the material and a false first-open flag are sent; with no reselect or sItemType
        // extras the selector runs in its default mode and forwards a null item type.
        Intent intent = new Intent(EnhanceActivity.this, AIPhotoSelector.class);
        intent.putExtra("ai_material", beanMaterial);
        intent.putExtra("AIBoxFirstOpenGallery", false);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AIEffectBeanMaterial beanMaterial) {
        openGallery(beanMaterial);
    }
}
