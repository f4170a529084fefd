/*
 * Publishes the sticker packs described in the contents.json asset to other apps through a content
 * provider at a fixed authority. Packs are parsed on first need and kept for the provider's life,
 * and onCreate already needs them to register one asset URI per tray image and per sticker.
 * Queries return MatrixCursors: all packs, one pack by identifier, or one pack's stickers with
 * their emojis joined by commas. Asset requests open <identifier>/<fileName> from the app's
 * assets, but only for a file the parsed packs list. Insert, update and delete are refused.
 */
package com.miribex.fotocollage.whats;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class StickerContentProvider extends ContentProvider {
    public static final Uri AUTHORITY_URI = new Uri.Builder().scheme("content").authority("com.miribex.fotocollage.stickercontentprovider").appendPath("metadata").build();
    /**
     * Static and shared by the class. onCreate adds its patterns. Code 1 is all packs, 2 one pack,
     * 3 a pack's stickers, 4 a sticker file and 5 a tray image.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Null until getPacks first loads contents.json. After that the same list serves every
     * request.
     */
    private List<StickerPack> packs;

    private AssetFileDescriptor openAssetFromPack(@NonNull Uri uri, @NonNull AssetManager am, String identifier, @NonNull String fileName, @NonNull String directoryName) {
        try {
            // Opens directoryName/fileName from the assets, and callers pass the pack identifier
            // as the directory. openFd throws for an asset stored compressed, which then yields
            // null here.
            return am.openFd(directoryName + "/" + fileName);
        } catch (IOException e) {
            Context context = getContext();
            Objects.requireNonNull(context);
            Log.e(context.getPackageName(), "IOException when getting asset file, uri:" + uri, e);
            return null;
        }
    }

    private Cursor queryPackByIdentifier(@NonNull Uri uri) {
        // For .../metadata/abc the last segment is abc. An unknown identifier yields a cursor with
        // the columns but no rows.
        String requestedIdentifier = uri.getLastPathSegment();
        for (StickerPack stickerPack : getPacks()) {
            if (requestedIdentifier.equals(stickerPack.identifier)) {
                return buildPackCursor(uri, Collections.singletonList(stickerPack));
            }
        }
        return buildPackCursor(uri, new ArrayList<>());
    }

    private AssetFileDescriptor openStickerAsset(@NonNull Uri uri) throws IllegalArgumentException {
        Context context = getContext();
        Objects.requireNonNull(context);
        AssetManager am = context.getAssets();
        List<String> pathSegments = uri.getPathSegments();
        // Asset URIs have the form stickers_asset/<identifier>/<fileName>, which is three
        // segments.
        if (pathSegments.size() != 3) {
            throw new IllegalArgumentException("path segments should be 4, uri is: " + uri);
        }
        String fileName = pathSegments.get(pathSegments.size() - 1);
        String identifier = pathSegments.get(pathSegments.size() - 2);
        if (TextUtils.isEmpty(identifier)) {
            throw new IllegalArgumentException("identifier is empty, uri: " + uri);
        } else if (!TextUtils.isEmpty(fileName)) {
            // Only a name the matching pack lists, as its tray image or one of its stickers, is
            // opened. Any other name returns null.
            for (StickerPack stickerPack : getPacks()) {
                if (identifier.equals(stickerPack.identifier)) {
                    if (fileName.equals(stickerPack.trayImageFile)) {
                        return openAssetFromPack(uri, am, "", fileName, identifier);
                    }
                    for (Sticker sticker : stickerPack.getStickers()) {
                        if (fileName.equals(sticker.fileName)) {
                            return openAssetFromPack(uri, am, "", fileName, identifier);
                        }
                    }
                }
            }
            return null;
        } else {
            throw new IllegalArgumentException("file name is empty, uri: " + uri);
        }
    }

    @NonNull
    private Cursor buildPackCursor(@NonNull Uri uri, @NonNull List<StickerPack> packs) {
        // The column order here must match the order of the builder.add calls below, one value per
        // column.
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_des", "sticker_pack_sort", "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers"});
        for (StickerPack pack : packs) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(pack.identifier);
            builder.add(pack.name);
            builder.add(pack.description);
            builder.add(Integer.valueOf(pack.sort));
            builder.add(pack.publisher);
            builder.add(pack.trayImageFile);
            builder.add(pack.androidPlayStoreLink);
            builder.add(pack.iosAppStoreLink);
            builder.add(pack.publisherEmail);
            builder.add(pack.publisherWebsite);
            builder.add(pack.privacyPolicyWebsite);
            builder.add(pack.licenseAgreementWebsite);
            builder.add(pack.imageDataVersion);
            // The flag is stored as 1 or 0.
            builder.add(Integer.valueOf(pack.avoidCache ? 1 : 0));
        }
        Context context = getContext();
        Objects.requireNonNull(context);
        // Observers registered on this URI are told when a change to it is notified.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    private List<StickerPack> getPacks() {
        // A failed load throws RuntimeException and leaves packs null, so the next call tries
        // again.
        if (this.packs == null) {
            Context context = getContext();
            Objects.requireNonNull(context);
            loadPacks(context);
        }
        return this.packs;
    }

    @NonNull
    private Cursor queryStickers(@NonNull Uri uri) {
        // Identifiers are compared exactly. Every pack with that identifier adds its stickers, and
        // no match gives an empty cursor.
        String identifier = uri.getLastPathSegment();
        MatrixCursor match = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        for (StickerPack stickerPack : getPacks()) {
            if (identifier.equals(stickerPack.identifier)) {
                for (Sticker sticker : stickerPack.getStickers()) {
                    // Emojis are joined with commas, so ["a","b"] becomes "a,b".
                    match.addRow(new Object[]{sticker.fileName, TextUtils.join(",", sticker.emojis)});
                }
            }
        }
        Context context = getContext();
        Objects.requireNonNull(context);
        match.setNotificationUri(context.getContentResolver(), uri);
        return match;
    }

    private synchronized void loadPacks(@NonNull Context context) {
        try {
            // The stream is closed on success and on any failure. A close error during a failure
            // is attached to the original error as suppressed.
            InputStream contentsInputStream = context.getAssets().open("contents.json");
            try {
                this.packs = StickerPackParser.parseStickerPacks(contentsInputStream);
                if (contentsInputStream != null) {
                    contentsInputStream.close();
                }
            } catch (Throwable error) {
                if (contentsInputStream != null) {
                    try {
                        contentsInputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
        } catch (IOException | IllegalStateException e) {
            // Only I/O errors and IllegalStateException are wrapped. Other exceptions from the
            // parser pass through unchanged.
            throw new RuntimeException("contents.json file has some issues: " + e.getMessage(), e);
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Codes 1 and 3 are directory types, 2 is a single item, 4 is WebP sticker files and 5 is
        // PNG tray images. Anything else throws.
        int matchCode = uriMatcher.match(uri);
        if (matchCode == 1) {
            return "vnd.android.cursor.dir/vnd.com.miribex.fotocollage.stickercontentprovider.metadata";
        }
        if (matchCode == 2) {
            return "vnd.android.cursor.item/vnd.com.miribex.fotocollage.stickercontentprovider.metadata";
        }
        if (matchCode == 3) {
            return "vnd.android.cursor.dir/vnd.com.miribex.fotocollage.stickercontentprovider.stickers";
        }
        if (matchCode == 4) {
            return "image/webp";
        }
        if (matchCode == 5) {
            return "image/png";
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Objects.requireNonNull(context);
        // The package name must be a prefix of the authority. For example, package
        // com.miribex.fotocollage passes, but an application ID with an added suffix fails and the
        // provider throws.
        if (!"com.miribex.fotocollage.stickercontentprovider".startsWith(context.getPackageName())) {
            throw new IllegalStateException("your authority (com.miribex.fotocollage.stickercontentprovider) for the content provider should start with your package name: " + getContext().getPackageName());
        }
        // Patterns are added only after the authority check has passed.
        uriMatcher.addURI("com.miribex.fotocollage.stickercontentprovider", "metadata", 1);
        uriMatcher.addURI("com.miribex.fotocollage.stickercontentprovider", "metadata/*", 2);
        uriMatcher.addURI("com.miribex.fotocollage.stickercontentprovider", "stickers/*", 3);
        // Asset URIs are registered per file, so a file name absent from contents.json never
        // matches code 4 or 5.
        for (StickerPack pack : getPacks()) {
            uriMatcher.addURI("com.miribex.fotocollage.stickercontentprovider", "stickers_asset/" + pack.identifier + "/" + pack.trayImageFile, 5);
            for (Sticker sticker : pack.getStickers()) {
                uriMatcher.addURI("com.miribex.fotocollage.stickercontentprovider", "stickers_asset/" + pack.identifier + "/" + sticker.fileName, 4);
            }
        }
        return true;
    }

    @Override
    @Nullable
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
        int matcherResponse = uriMatcher.match(uri);
        // Other URIs return null instead of throwing.
        if (matcherResponse == 4 || matcherResponse == 5) {
            return openStickerAsset(uri);
        }
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int matcherResponse = uriMatcher.match(uri);
        // Asset codes 4 and 5 and unmatched URIs fall through to the exception below.
        if (matcherResponse == 1) {
            return queryAllPacks(uri);
        }
        if (matcherResponse == 2) {
            return queryPackByIdentifier(uri);
        }
        if (matcherResponse == 3) {
            return queryStickers(uri);
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    private Cursor queryAllPacks(@NonNull Uri uri) {
        return buildPackCursor(uri, getPacks());
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
