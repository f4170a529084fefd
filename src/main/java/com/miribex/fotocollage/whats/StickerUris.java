/*
 * Builds a sticker file's content URI from the provider authority and the segments stickers_asset,
 * identifier and file name, each encoded by appendPath.
 */
package com.miribex.fotocollage.whats;

import android.net.Uri;

/**
 * Content URIs of the files that StickerContentProvider serves.
 */
class StickerUris {

    static Uri getStickerAssetUri(String identifier, String fileName) {
        return new Uri.Builder().scheme("content").authority("com.miribex.fotocollage.stickercontentprovider")
                .appendPath("stickers_asset").appendPath(identifier).appendPath(fileName).build();
    }
}
