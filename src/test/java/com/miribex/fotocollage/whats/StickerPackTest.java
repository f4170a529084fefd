/*
 * Tests, under Robolectric, a sticker pack content provider and the screens that show a pack and
 * offer it to the com.whatsapp app. The first test queries the provider through the application
 * ContentResolver by URI path (metadata, metadata/<id>, stickers/<id>). It also checks that the
 * files the provider serves match the bundled assets. The second test starts HomeActivity, takes
 * the Intent it launches, and replays that Intent into StickerDetailWhats. It then presses Add
 * twice: first with no com.whatsapp package installed, then with one registered in the shadow
 * PackageManager, so the order of the two clicks matters.
 */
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
import android.os.Parcel;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerPackTest {
  /**
   * Authority root shared by the query URIs; the sticker_pack_authority extra expected at the end
   * of the second test is this authority without the scheme and the trailing slash.
   */
  private static final String BASE = "content://com.miribex.fotocollage.stickercontentprovider/";

  @Test
  public void providerServesPackMetadataStickersAndFiles() throws Exception {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    // The metadata path lists every pack; exactly one, basic_pack, is expected, with tray.png as
    // its tray icon.
    try (Cursor packs = resolver.query(Uri.parse(BASE + "metadata"), null, null, null, null)) {
      assertEquals(1, packs.getCount());
      packs.moveToFirst();
      assertEquals("basic_pack", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
      assertEquals("tray.png", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_icon")));
    }
    // An unknown identifier must yield an empty cursor and not null, since getCount is called on
    // the result directly.
    try (Cursor none = resolver.query(Uri.parse(BASE + "metadata/nothing"), null, null, null, null)) {
      assertEquals(0, none.getCount());
    }
    try (Cursor stickers = resolver.query(Uri.parse(BASE + "stickers/basic_pack"), null, null, null, null)) {
      assertEquals(3, stickers.getCount());
      stickers.moveToFirst();
      // Column 0 of the stickers cursor holds the file name, and the first of the three rows is
      // 01.webp.
      assertEquals("01.webp", stickers.getString(0));
    }
    assertEquals("image/png", resolver.getType(StickerUris.getStickerAssetUri("basic_pack", "tray.png")));
    try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(StickerUris.getStickerAssetUri("basic_pack", "02.webp"), "r")) {
      // The descriptor must span the whole bundled asset basic_pack/02.webp, so the length read
      // straight from AssetManager is the reference.
      assertEquals(RuntimeEnvironment.getApplication().getAssets().openFd("basic_pack/02.webp").getLength(), fd.getLength());
    }
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void homeEntryOpensThePackWithItsSizeAndAddAsksWhatsAppToEnableIt() throws Exception {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.home_whatsapp).performClick();
    // Writing the started Intent to a Parcel and reading it back checks that its extras survive
    // marshalling before the detail screen is built from the copy; setDataPosition(0) rewinds so
    // createFromParcel reads from the start.
    Parcel parcel = Parcel.obtain();
    shadowOf(home).getNextStartedActivity().writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    StickerDetailWhats activity = Robolectric.buildActivity(StickerDetailWhats.class,
        Intent.CREATOR.createFromParcel(parcel)).setup().get();
    // The expected size is the sum of the three sticker asset lengths, formatted with the same
    // Formatter.formatShortFileSize call so the text compares exactly.
    long size = 0;
    for (String file : new String[] {"01.webp", "02.webp", "03.webp"}) {
      size += activity.getAssets().openFd("basic_pack/" + file).getLength();
    }
    assertEquals("Three plain colour stickers " + Formatter.formatShortFileSize(activity, size),
        ((TextView) activity.findViewById(R.id.sticker_pack_size)).getText().toString());
    assertEquals("FotoCollage", ((TextView) activity.findViewById(R.id.sticker_pack_publisher)).getText().toString());
    assertEquals(3, ((RecyclerView) activity.findViewById(R.id.sticker_list)).getAdapter().getItemCount());

    // No com.whatsapp package is installed yet, so Add must show the error toast and start
    // nothing.
    activity.findViewById(R.id.add_button_on_list).performClick();
    assertEquals(activity.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivity());

    PackageInfo whatsApp = new PackageInfo();
    whatsApp.packageName = "com.whatsapp";
    // Registering a PackageInfo with only the com.whatsapp package name in the shadow
    // PackageManager is enough for the second click to go ahead.
    shadowOf(activity.getPackageManager()).installPackage(whatsApp);
    activity.findViewById(R.id.add_button_on_list).performClick();
    // Idling the main looper runs any work the click posted before the started activity is read.
    shadowOf(Looper.getMainLooper()).idle();
    // The pack must go out through startActivityForResult, aimed at the com.whatsapp package and
    // carrying the pack id and the provider authority.
    Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
    assertEquals("com.whatsapp", sent.getPackage());
    assertEquals("basic_pack", sent.getStringExtra("sticker_pack_id"));
    assertEquals("com.miribex.fotocollage.stickercontentprovider", sent.getStringExtra("sticker_pack_authority"));
  }
}
