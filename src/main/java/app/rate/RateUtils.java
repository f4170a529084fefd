/*
 * Splits analytics into a first-day group and a later group by the stored first-open time.
 * markFirstOpen writes the current time only when none is stored, and getVariantSuffix appends
 * _new or _old to event names.
 */
package app.rate;

import android.content.Context;

import com.miribex.fotocollage.application.FotoCollageApplication;

public class RateUtils {

    public static boolean isWithinFirstDay() {
        final Context context = FotoCollageApplication.getAppContext();
        final String timestamp = PrefsUtils.getString(context, "first_open");
        // A missing or one-character value counts as the first day; otherwise the limit is
        // 86,400,000 ms.
        return timestamp == null
            || timestamp.length() <= 1
            || System.currentTimeMillis() - Long.parseLong(timestamp) <= 24 * 60 * 60 * 1000;
    }

    public static void markFirstOpen() {
        final Context context = FotoCollageApplication.getAppContext();
        final String timestamp = PrefsUtils.getString(context, "first_open");
        if (timestamp == null || timestamp.length() <= 1) {
            PrefsUtils.putString(context, "first_open", System.currentTimeMillis() + "");
        }
    }

    public static String getVariantSuffix() {
        return isWithinFirstDay() ? "_new" : "_old";
    }
}
