package com.miribex.fotocollage.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.fotocollage.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerPackTest {
  private static final String BASE = "content://com.miribex.fotocollage.stickercontentprovider/";

  @Test
  public void providerServesPackMetadataStickersAndFiles() throws Exception {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    try (Cursor packs = resolver.query(Uri.parse(BASE + "metadata"), null, null, null, null)) {
      assertEquals(1, packs.getCount());
      packs.moveToFirst();
      assertEquals("basic_pack", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
      assertEquals("tray.png", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_icon")));
    }
    try (Cursor none = resolver.query(Uri.parse(BASE + "metadata/nothing"), null, null, null, null)) {
      assertEquals(0, none.getCount());
    }
    try (Cursor stickers = resolver.query(Uri.parse(BASE + "stickers/basic_pack"), null, null, null, null)) {
      assertEquals(3, stickers.getCount());
      stickers.moveToFirst();
      assertEquals("01.webp", stickers.getString(0));
    }
    assertEquals("image/png", resolver.getType(StickerUris.getStickerAssetUri("basic_pack", "tray.png")));
    try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(StickerUris.getStickerAssetUri("basic_pack", "02.webp"), "r")) {
      assertEquals(RuntimeEnvironment.getApplication().getAssets().openFd("basic_pack/02.webp").getLength(), fd.getLength());
    }
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void detailShowsPackAndAsksWhatsAppToEnableIt() throws Exception {
    List<StickerPack> packs = StickerPackParser.parseStickerPacks(
        RuntimeEnvironment.getApplication().getAssets().open("contents.json"));
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailWhats.class)
        .putExtra("sticker_pack", packs.get(0));
    StickerDetailWhats activity = Robolectric.buildActivity(StickerDetailWhats.class, intent).setup().get();
    assertEquals("FotoCollage", ((TextView) activity.findViewById(R.id.sticker_pack_publisher)).getText().toString());
    assertEquals(3, ((RecyclerView) activity.findViewById(R.id.sticker_list)).getAdapter().getItemCount());

    activity.findViewById(R.id.add_button_on_list).performClick();
    assertEquals(activity.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());

    PackageInfo whatsApp = new PackageInfo();
    whatsApp.packageName = "com.whatsapp";
    shadowOf(activity.getPackageManager()).installPackage(whatsApp);
    activity.findViewById(R.id.add_button_on_list).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
    assertEquals("com.whatsapp", sent.getPackage());
    assertEquals("basic_pack", sent.getStringExtra("sticker_pack_id"));
    assertEquals("com.miribex.fotocollage.stickercontentprovider", sent.getStringExtra("sticker_pack_authority"));
  }
}
