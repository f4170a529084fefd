/*
 * Walks the AI effect flows under Robolectric. Choosing an effect opens the photo selector with
 * that material, and a picked photo goes through the processing screen to share. The home enhance
 * button leads through the permission callback to the enhance list and then to the selector.
 * Recreating the enhance screen keeps a single fragment, and a selector without a material closes
 * at once. Each step builds the next activity from the Intent the previous one started, so the
 * extras are checked as they are handed along.
 */
package com.miribex.fotocollage.aibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.effect.ai.beans.AIEffectBeanMaterial;
import com.miribex.fotocollage.R;
import com.miribex.fotocollage.activity.HomeActivity;
import com.miribex.fotocollage.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AIBoxFlowTest {

    @Test
    public void galleryStepOpensSelectorWithTheMaterial() {
        AIBoxEffectListActivity list = Robolectric.buildActivity(AIBoxEffectListActivity.class,
                new Intent().putExtra("sItemType", "ai")).setup().get();
        // The list is taken as the first child of the fragment container.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(com.effect.ai.R.id.fl_container)).getChildAt(0);
        // Clicks position 1 with id 1, which the assertions expect to carry the "cartoon"
        // material.
        rows.performItemClick(null, 1, 1);

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AIPhotoSelector.class.getName(), next.getComponent().getClassName());
        assertEquals("cartoon", ((AIEffectBeanMaterial) next.getSerializableExtra("ai_material")).getAi_type());
        // "from" and "sItemType" must survive every hop, since the share Intent in the next test
        // is checked for the same values.
        assertEquals("aibox", next.getStringExtra("from"));
        assertEquals("ai", next.getStringExtra("sItemType"));
    }

    @Test
    public void pickedPhotoIsProcessedSavedAndShared() throws Exception {
        AIEffectBeanMaterial material = new AIEffectBeanMaterial("art", "Sketch", "sketch");
        AIPhotoSelector selector = Robolectric.buildActivity(AIPhotoSelector.class, new Intent()
                .putExtra("ai_material", material).putExtra("sItemType", "ai")).setup().get();
        // The photo is a real 8x8 PNG in the cache directory, so it can be decoded when its file
        // Uri is passed straight to onPhotoPicked.
        File photo = new File(selector.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        selector.onPhotoPicked(Uri.fromFile(photo));
        Intent toProcess = shadowOf(selector).getNextStartedActivity();

        AIBoxProcessAdActivity process = Robolectric.buildActivity(AIBoxProcessAdActivity.class, toProcess).setup().get();
        Intent share = null;
        // Each pass sleeps 10 ms and drains the main looper so that work from other threads can
        // post back. There are at most 300 passes, about three seconds, and the loop stops at the
        // first started Intent. If nothing starts, share stays null and the next line throws.
        for (int i = 0; i < 300 && share == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(process).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getParcelableExtra("uri"));
        assertEquals("Sketch", ((AIEffectBeanMaterial) share.getSerializableExtra("ai_material")).getName());
        assertEquals("aibox", share.getStringExtra("from"));
        assertEquals("ai", share.getStringExtra("sItemType"));
        // The processing screen is expected to close itself once it hands off to share.
        assertTrue(process.isFinishing());
    }

    @Test
    public void homeEnhanceEntryOpensTheEnhanceListOnceTheMediaPermissionIsGranted() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_enhance).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Clearing after the request makes the next started Intent the one caused by the grant.
        shadowOf(home).clearNextStartedActivities();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Built from the Intent home started, so the enhance screen gets exactly the extras home
        // put on it.
        EnhanceActivity enhance = Robolectric.buildActivity(EnhanceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) ((ViewGroup) enhance.findViewById(com.effect.ai.R.id.fl_container)).getChildAt(0);
        rows.performItemClick(null, 0, 0);
        assertEquals(AIPhotoSelector.class.getName(), shadowOf(enhance).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enhanceKeepsOneListWhenRecreated() {
        // recreate() rebuilds the activity from its saved state. A count of one shows that no
        // second list fragment was added on top of the restored one.
        EnhanceActivity enhance = Robolectric.buildActivity(EnhanceActivity.class).setup().recreate().get();
        assertEquals(1, enhance.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void selectorWithoutMaterialFinishes() {
        // Without an "ai_material" extra the selector is expected to finish during setup.
        assertTrue(Robolectric.buildActivity(AIPhotoSelector.class).setup().get().isFinishing());
    }
}
