/*
 * Static helpers that read or write a single key per call, opening the preferences on every call.
 * Shorthand getters default to false for booleans and null for strings.
 */
package app.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values share the private "config" preferences file.
 */
public class PrefsUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences setPeferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return setPeferences.getBoolean(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences setPeferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        return setPeferences.getString(key, defValue);
    }

    /**
     * commit writes synchronously and returns whether the value was stored, so callers get a
     * success flag.
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences setPeferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = setPeferences.edit();
        editer.putBoolean(key, value);
        return editer.commit();
    }

    /**
     * Unlike putBoolean, this returns no result, so the caller cannot tell whether the write
     * succeeded.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences setPeferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = setPeferences.edit();
        editer.putString(key, value);
        editer.apply();
        editer.commit();
    }

    /**
     * Treats a missing key as false, for keys that work as set/unset markers.
     */
    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }
}
