/*
 * Static gates for the enter/back interstitial: user type, spacing since its last show, a per-day
 * cap, a load roll and the per-trigger show rolls. Show time and daily counts live in PrefsStore
 * group "intad_config_enterback". The load roll's first result is cached in static fields for the
 * rest of the process.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AdLevelConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import prefs.PrefsStore;

public class EnterBackAdPolicy {


    /**
     * The back trigger's chance, scaled against the larger of the two configured rates.
     */
    public static boolean isBackRateAllowed() {
        return computeRate("BackIn_Rate");
    }

    public static boolean isEnterRateAllowed() {
        return computeRate("ENterIn_Rate");
    }

    /**
     * Only "base_intad" is rolled; any other placement always passes. Each call rolls again and
     * logs, but the value returned is always the first roll's result.
     */
    public static boolean canLoad(String placement) {
        if (placement.equals("base_intad")) {
            int rate = getRate();
            Log.d("partadmob", "checkLoadRate: " + rate);
            Boolean result = rollChance(100, "" + rate);
            if (!rateCached) {
                rateResult = result;
                rateCached = true;
            }
            return rateResult;
        }
        return true;
    }


    /**
     * Example: with a cap of 3 and today's count at 3, this returns false until the date key
     * changes.
     */
    public static boolean isCountAllowed() {
        int maxCount = AdLevelConfig.getIntAdConfig("Inter_maxcount_enter_back");
        int currentCount = getDailyCount();
        return currentCount < maxCount;
    }

    public static boolean isIntervalPassed() {
        int requiredSeconds = AdLevelConfig.getIntAdConfig("Inter_showtimes_enter_back");
        long lastTime = getLastShowTime();
        // Example: requiredSeconds 60 and a show 30 s ago give 30000 - 60000 < 0, so false. A
        // missing time reads as 0, so a first show passes.
        long diff = System.currentTimeMillis() - lastTime - requiredSeconds * 1000;
        return diff >= 0;
    }

    /**
     * Config 3 allows all users, 1 only users new today, 2 only users who are not new today; any
     * other value blocks.
     */
    public static boolean isUserAllowed() {
        int userType = AdLevelConfig.getIntAdConfig("Inter_user_enter_back");
        if (userType == 3) {
            return true;
        }
        if (userType == 1) {
            return AdAnalytics.newUserToday;
        }
        if (userType == 2) {
            return !AdAnalytics.newUserToday;
        }
        return false;
    }

    public static long getLastShowTime() {
        String value = PrefsStore.get(getAppContext(), "intad_config_enterback", "lastshowtime");
        try {
            return Long.parseLong(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * The larger of the back and enter rates; it serves as both the load chance and the scale for
     * computeRate.
     */
    private static int getRate() {
        int backRate = AdLevelConfig.getIntAdConfig("BackIn_Rate");
        int enterRate = AdLevelConfig.getIntAdConfig("ENterIn_Rate");
        return enterRate > backRate ? enterRate : backRate;
    }

    private static Boolean computeRate(String key) {
        int base = AdLevelConfig.getIntAdConfig(key);
        try {
            // Example: back 30 and enter 60 give 30 / 60 * 100 = 50 for back and 100 for enter.
            // When both are 0, 0f/0 is NaN, which casts to 0.
            base = (int) (base * 1.0f / getRate() * 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rollChance(100, "" + base);
    }

    /**
     * The date uses the device's default locale and time zone, so daily counts restart when the
     * local date string changes.
     */
    private static String buildDateKey() {
        long now = System.currentTimeMillis();
        return "showcount_" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(now));
    }

    public static int getDailyCount() {
        String key = buildDateKey();
        String value = PrefsStore.get(getAppContext(), "intad_config_enterback", key);
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * The score is uniform in 1..base and passes when it is at most rate. Example: base 100 and
     * "50" pass half the time, and "100" or more always pass. A negative or non-digit rate fails.
     */
    public static Boolean rollChance(int base, String rate) {
        if (isNumeric(rate)) {
            Random random = new Random();
            int score = random.nextInt(base) + 1;
            int threshold = Integer.parseInt(rate);
            return score <= threshold;
        }
        return false;
    }

    public static void saveLastShowTime() {
        String value = "" + System.currentTimeMillis();
        PrefsStore.put(getAppContext(), "intad_config_enterback", "lastshowtime", value);
    }

    /**
     * Read-then-write of today's counter; the increment is stored under today's date key.
     */
    public static void incrementDailyCount() {
        int current = getDailyCount();
        String value = "" + (current + 1);
        String key = buildDateKey();
        PrefsStore.put(getAppContext(), "intad_config_enterback", key, value);
    }

    private static Context getAppContext() {
        return FotoCollageApplication.getAppContext();
    }

    public static boolean isNumeric(String input) {
        if (input == null) {
            return false;
        }
        return input.matches("^\\d+$");
    }

    /**
     * Shared by all managers in the process; once set, the load roll result never changes.
     */
    private static boolean rateCached = false;
    private static boolean rateResult = false;
}
