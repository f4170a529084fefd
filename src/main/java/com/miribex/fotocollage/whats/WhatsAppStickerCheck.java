/*
 * Decides whether a sticker pack can be added to WhatsApp by checking the consumer app and the
 * Business app separately. isStickerAllowed first requires at least one of the two packages to be
 * enabled, then asks each app through isWhitelisted, which queries that app's whitelist content
 * provider. A missing or disabled app makes isWhitelisted return true, so only enabled apps can
 * block the result. All methods are static and share no state.
 */
package com.miribex.fotocollage.whats;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

class WhatsAppStickerCheck {

    /**
     * A package that is installed but disabled counts the same as a missing one.
     */
    static boolean isAppEnabled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // A null info is treated like a missing package.
            if (info == null) {
                return false;
            }
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when the package is not installed, which is reported as not enabled.
            return false;
        }
    }

    /**
     * Requires WhatsApp or WhatsApp for Business to be enabled on the device,
     * and the sticker pack to be whitelisted in each of these apps that is enabled.
     *
     * @param context    context
     * @param identifier sticker pack identifier
     * @return true if the sticker pack is whitelisted in every enabled WhatsApp app, else false
     */
    static boolean isStickerAllowed(@NonNull Context context, @NonNull String identifier) {
        try {
            // Without this guard, two missing apps would both return true from isWhitelisted and
            // the pack would count as allowed.
            if (!isWhatsAppEnabled(context.getPackageManager()) && !isWhatsAppBusinessEnabled(context.getPackageManager())) {
                return false;
            }
            boolean whatsAppAllowed = isWhitelistedInWhatsApp(context, identifier);
            boolean whatsAppBusinessAllowed = isWhitelistedInWhatsAppBusiness(context, identifier);
            // Example: only WhatsApp is installed and it answers 1; the Business check returns
            // true because that app is not enabled, so the result is true.
            return whatsAppAllowed && whatsAppBusinessAllowed;
        } catch (Exception e) {
            //ignore
        }
        // Reached after any exception, including a missing result column from
        // getColumnIndexOrThrow, so every failure means not allowed.
        return false;
    }

    private static boolean isWhitelisted(@NonNull Context context, @NonNull String identifier, String whatsAppPackage) {
        final PackageManager packageManager = context.getPackageManager();
        boolean enabled = isAppEnabled(whatsAppPackage, packageManager);
        if (!enabled) {
            // A missing or disabled app cannot block the pack, because isStickerAllowed combines
            // both results with AND.
            return true;
        }
        String contentProviderAuthority = whatsAppPackage + ".provider.sticker_whitelist_check";
        final ProviderInfo contentProviderInfo = packageManager.resolveContentProvider(contentProviderAuthority, PackageManager.GET_META_DATA);
        // An enabled app that exposes no whitelist provider is treated as not whitelisted.
        if (contentProviderInfo == null) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(contentProviderAuthority)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", "com.miribex.fotocollage.stickercontentprovider")
                .appendQueryParameter("identifier", identifier)
                .build();
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            try {
                // Only the first row is read, and its result column must equal 1. A null or empty
                // cursor falls through to false, and the finally block closes the cursor even on
                // the early return.
                if (c.moveToFirst()) {
                    final int columnIndex = c.getColumnIndexOrThrow("result");
                    final int result = c.getInt(columnIndex);
                    return result == 1;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    static boolean isWhitelistedInWhatsApp(@NonNull Context context, @NonNull String identifier) {
        return isWhitelisted(context, identifier, "com.whatsapp");
    }

    static boolean isWhitelistedInWhatsAppBusiness(@NonNull Context context, @NonNull String identifier) {
        return isWhitelisted(context, identifier, "com.whatsapp.w4b");
    }

    static boolean isWhatsAppEnabled(PackageManager packageManager) {
        return isAppEnabled("com.whatsapp", packageManager);
    }

    static boolean isWhatsAppBusinessEnabled(PackageManager packageManager) {
        return isAppEnabled("com.whatsapp.w4b", packageManager);
    }

}
