/*
 * Every getter and setter is an alias that forwards to get or put, so they all behave the same
 * whichever name a caller uses.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in SharedPreferences: each file name is its own preferences file.
 * A key that was never written reads as null.
 */
public class PrefsStore {

    public static String get(Context context, String file, String key) {
        // MODE_PRIVATE limits the file to this app.
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void put(Context context, String file, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get straight after sees the new value. A null value removes the key, which then reads as
        // null.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String file, String key) {
        return get(context, file, key);
    }

    public static void putString(Context context, String file, String key, String value) {
        put(context, file, key, value);
    }

    public static String getValue(Context context, String file, String key) {
        return get(context, file, key);
    }

    public static void putValue(Context context, String file, String key, String value) {
        put(context, file, key, value);
    }

    public static void set(Context context, String file, String key, String value) {
        put(context, file, key, value);
    }

    public static void setValue(Context context, String file, String key, String value) {
        put(context, file, key, value);
    }
}
