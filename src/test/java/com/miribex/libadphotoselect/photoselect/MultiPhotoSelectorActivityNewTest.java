package com.miribex.libadphotoselect.photoselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libadphotoselect.MainActivity;
import com.miribex.libadphotoselect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.TestMediaStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MultiPhotoSelectorActivityNewTest {

    public static class Picker extends MultiPhotoSelectorActivityNew {
        List<Uri> done;

        @Override
        public void onSelectionDone(List<Uri> uris, List<ImageMediaItem> items) {
            done = uris;
        }
    }

    private Picker open() throws Exception {
        ContentResolver cr = TestMediaStore.install();
        TestMediaStore.add(cr, "/sdcard/Download/z.jpg", "2", "Download", 1);
        for (int i = 0; i < 10; i++) {
            TestMediaStore.add(cr, "/sdcard/DCIM/" + i + ".jpg", "1", "Camera", 100 - i);
        }
        Picker picker = Robolectric.buildActivity(Picker.class).setup().get();
        for (int i = 0; i < 300 && picker.photoListView.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, picker.photoListView.getAdapter().getCount());
        picker.photoListView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static View cell(Picker picker, int position) {
        RecyclerView grid = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.n)).getChildAt(0);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void picksUpToTheMaximumAndDoneHandsOnTheUris() throws Exception {
        Picker picker = open();
        for (int i = 0; i < 10; i++) {
            cell(picker, i).performClick();
        }
        assertEquals(9, picker.chooseBar.getItemCount());
        assertEquals(View.INVISIBLE, picker.photoListView.getVisibility());

        picker.findViewById(R.id.l).performClick();
        assertEquals(9, picker.done.size());
        assertEquals(Uri.parse("file:///sdcard/DCIM/0.jpg"), picker.done.get(0));

        picker.findViewById(R.id.h).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, picker.photoListView.getVisibility());
        assertTrue(picker.previewFragment.isHidden());
    }

    @Test
    public void aStoredPromotionPutsTheSmallAdInTheFirstCell() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("photo_ad_pref", 0).edit()
                .putInt("photo_ad_showtype", 1)
                .putString("photo_ad_content_json", "{\"ad_promote\":[{\"title\":\"Promo\"}]}").commit();
        Picker picker = open();
        assertTrue(((ViewGroup) cell(picker, 0)).getChildAt(0) instanceof ViewAdPhotoAd);
        assertEquals(View.GONE, picker.adContainer.getVisibility());

        cell(picker, 1).performClick();
        assertEquals(1, picker.chooseBar.getItemCount());
        picker.findViewById(R.id.l).performClick();
        assertEquals(Uri.parse("file:///sdcard/DCIM/0.jpg"), picker.done.get(0));
    }

    @Test
    public void mainActivityShowsLayoutA() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
    }
}
