/*
 * Parses a contents.json stream into StickerPack objects with Android's streaming JsonReader, in
 * one pass from top to bottom. parseStickerPacks reads the top-level object and hands each element
 * of "sticker_packs" to readPack. readPack in turn hands each element of "stickers" to
 * readSticker. The store links may come before or after the pack array, so they are copied onto
 * the packs only after the whole object is read. Bad syntax or a value of the wrong type surfaces
 * from JsonReader as IOException or IllegalStateException, and the required-field checks throw
 * IllegalStateException.
 */
package com.miribex.fotocollage.whats;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads contents.json: the store links and a "sticker_packs" array, each pack with its fields and a
 * "stickers" array of {image_file, emojis[]}. Unknown names are skipped.
 */
class StickerPackParser {

    static List<StickerPack> parseStickerPacks(InputStream contentsInputStream) throws IOException, IllegalStateException {
        // UTF-8 is set explicitly rather than taken from the platform default. The reader is not
        // closed here, so the caller keeps ownership of the stream.
        JsonReader reader = new JsonReader(new InputStreamReader(contentsInputStream, "UTF-8"));
        List<StickerPack> packs = new ArrayList<>();
        String playStoreLink = null;
        String appStoreLink = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("android_play_store_link".equals(key)) {
                playStoreLink = reader.nextString();
            } else if ("ios_app_store_link".equals(key)) {
                appStoreLink = reader.nextString();
            } else if ("sticker_packs".equals(key)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    packs.add(readPack(reader));
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // An object with no "sticker_packs" key, or with an empty array, is rejected here, so
        // callers never receive an empty list.
        if (packs.isEmpty()) {
            throw new IllegalStateException("sticker pack list is empty");
        }
        // A link missing from the file leaves null on every pack.
        for (StickerPack pack : packs) {
            pack.androidPlayStoreLink = playStoreLink;
            pack.iosAppStoreLink = appStoreLink;
        }
        return packs;
    }

    private static StickerPack readPack(JsonReader reader) throws IOException {
        // Absent strings stay null and absent values keep 0 or false, so only the three fields
        // checked below are required.
        String identifier = null, name = null, publisher = null, tray = null, description = null;
        String email = null, website = null, privacy = null, licence = null, version = null;
        int sort = 0;
        boolean avoidCache = false;
        List<Sticker> stickers = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value, except "stickers", whose entries add
            // up across both arrays.
            switch (reader.nextName()) {
                case "identifier": identifier = reader.nextString(); break;
                case "name": name = reader.nextString(); break;
                case "publisher": publisher = reader.nextString(); break;
                case "tray_image_file": tray = reader.nextString(); break;
                case "description": description = reader.nextString(); break;
                // nextInt also accepts a numeric string, but throws NumberFormatException for a
                // non-integral value such as 1.5.
                case "sort": sort = reader.nextInt(); break;
                case "publisher_email": email = reader.nextString(); break;
                case "publisher_website": website = reader.nextString(); break;
                case "privacy_policy_website": privacy = reader.nextString(); break;
                case "license_agreement_website": licence = reader.nextString(); break;
                case "image_data_version": version = reader.nextString(); break;
                case "avoid_cache": avoidCache = reader.nextBoolean(); break;
                case "stickers":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        stickers.add(readSticker(reader));
                    }
                    reader.endArray();
                    break;
                default: reader.skipValue();
            }
        }
        reader.endObject();
        // For example, a pack with an identifier and a tray image but "stickers": [] fails here.
        // The message carries the identifier, or null when the identifier is what is missing.
        if (identifier == null || tray == null || stickers.isEmpty()) {
            throw new IllegalStateException("sticker pack needs an identifier, a tray image and stickers: " + identifier);
        }
        StickerPack pack = new StickerPack(identifier, name, publisher, tray, description, sort, email, website,
                privacy, licence, version, avoidCache);
        pack.setStickers(stickers);
        return pack;
    }

    private static Sticker readSticker(JsonReader reader) throws IOException {
        String file = null;
        // Emojis are optional; a sticker without the key gets an empty list.
        List<String> emojis = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("image_file".equals(key)) {
                file = reader.nextString();
            } else if ("emojis".equals(key)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    emojis.add(reader.nextString());
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // image_file is the only field a sticker must have.
        if (file == null) {
            throw new IllegalStateException("sticker image_file is missing");
        }
        return new Sticker(file, emojis);
    }
}
