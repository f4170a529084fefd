package com.miribex.fotocollage.mag.material.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.mag.theme.ThemeActivity;
import com.miribex.square.mag.res.mag.MagRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagMaterialLibTest {

    @Test
    public void listsTheBundledTemplatesAndOpensTheTappedOne() {
        MagMaterialLib lib = Robolectric.buildActivity(MagMaterialLib.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = lib.findViewById(R.id.mag_material_list);
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(lib).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11n", ((MagRes) next.getSerializableExtra("magres")).getResName());
    }
}
