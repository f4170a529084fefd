/*
 * Builds StickerPack objects by querying StickerContentProvider through the ContentResolver. It
 * reads one row per pack from AUTHORITY_URI, then runs a stickers/<identifier> query for each
 * pack, then opens each sticker's asset file. open takes the first pack found and passes it as a
 * Parcelable extra to StickerDetailWhats. All reads run on the calling thread, and
 * try-with-resources closes every cursor and file descriptor.
 */
package com.miribex.fotocollage.whats;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the sticker packs that StickerContentProvider serves, as WhatsApp reads them; each
 * sticker's size is the length of the file the provider serves for it.
 */
public final class StickerPackLoader {

    /**
     * Only static methods; the class is never instantiated.
     */
    private StickerPackLoader() {
    }

    /** Opens the detail screen of the bundled pack. */
    public static void open(Context context) {
        List<StickerPack> packs = fetchStickerPacks(context);
        // With no packs, nothing is started and the call does nothing.
        if (!packs.isEmpty()) {
            context.startActivity(new Intent(context, StickerDetailWhats.class).putExtra("sticker_pack", packs.get(0)));
        }
    }

    static List<StickerPack> fetchStickerPacks(Context context) {
        ContentResolver resolver = context.getContentResolver();
        List<StickerPack> packs = new ArrayList<>();
        // A null cursor gives an empty list: the loop checks for null, and try-with-resources
        // skips closing a null resource.
        try (Cursor c = resolver.query(StickerContentProvider.AUTHORITY_URI, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                // Columns are looked up by name, so a column the provider leaves out throws
                // IllegalArgumentException. The cache flag is true only for the value 1.
                StickerPack pack = new StickerPack(text(c, "sticker_pack_identifier"), text(c, "sticker_pack_name"),
                        text(c, "sticker_pack_publisher"), text(c, "sticker_pack_icon"), text(c, "sticker_pack_des"),
                        c.getInt(c.getColumnIndexOrThrow("sticker_pack_sort")), text(c, "sticker_pack_publisher_email"),
                        text(c, "sticker_pack_publisher_website"), text(c, "sticker_pack_privacy_policy_website"),
                        text(c, "sticker_pack_license_agreement_website"), text(c, "image_data_version"),
                        c.getInt(c.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")) == 1);
                pack.androidPlayStoreLink = text(c, "android_play_store_link");
                pack.iosAppStoreLink = text(c, "ios_app_download_link");
                // Each pack costs one more query, plus one file open per sticker.
                pack.setStickers(fetchStickers(resolver, pack.identifier));
                packs.add(pack);
            }
        }
        return packs;
    }

    private static List<Sticker> fetchStickers(ContentResolver resolver, String identifier) {
        List<Sticker> stickers = new ArrayList<>();
        Uri uri = new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY_URI.getAuthority())
                .appendPath("stickers").appendPath(identifier).build();
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                // Column 0 is the file name and column 1 holds the emojis joined by commas; for
                // example, "a,b" becomes two entries.
                Sticker sticker = new Sticker(c.getString(0), Arrays.asList(c.getString(1).split(",")));
                try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(
                        StickerUris.getStickerAssetUri(identifier, sticker.fileName), "r")) {
                    sticker.setSize(fd.getLength());
                } catch (IOException e) {
                    // a file the provider can't serve counts 0 B
                }
                stickers.add(sticker);
            }
        }
        return stickers;
    }

    /**
     * Reads a string column by name, and throws IllegalArgumentException when the column is
     * absent.
     */
    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
