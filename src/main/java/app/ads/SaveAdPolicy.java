/*
 * Static gates for the save interstitial: user type, spacing since its last save show, a per-day
 * cap, a load roll and the save show roll. They mirror the enter/back policy but keep state in
 * PrefsStore group "intad_config_save". The load roll's first result is cached in static fields
 * for the rest of the process.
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

public class SaveAdPolicy {


    /**
     * Only "base_intad_save" is rolled; other keys always pass. Each call rolls again and logs,
     * but it always returns the first roll's result.
     */
    public static boolean canLoad(String key) {
        if (key.equals("base_intad_save")) {
            int rate = getRate();
            Log.d("partadmobsave", "checkLoadRate: " + rate);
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
     * Example: a cap of 2 with today's count at 2 returns false until the date key changes.
     */
    public static boolean isCountAllowed() {
        int maxCount = AdLevelConfig.getIntAdConfig("Inter_maxcount_save");
        int currentCount = getDailyCount();
        return currentCount < maxCount;
    }

    public static boolean isRateAllowed() {
        return computeRate("SaveIn_Rate");
    }

    /**
     * Example: 120 s required and 200 s elapsed gives 200000 - 120000 >= 0, so true. A missing
     * time reads as 0.
     */
    public static boolean isIntervalPassed() {
        int seconds = AdLevelConfig.getIntAdConfig("Inter_showtimes_save");
        long lastTime = getLastShowTime();
        long diff = System.currentTimeMillis() - lastTime - seconds * 1000;
        return diff >= 0;
    }

    /**
     * Config 3 allows all users, 1 only users new today, 2 only users who are not new today; any
     * other value blocks.
     */
    public static boolean isUserAllowed() {
        int userType = AdLevelConfig.getIntAdConfig("Inter_user_save");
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
        String value = PrefsStore.get(getAppContext(), "intad_config_save", "lastshowtime");
        try {
            return Long.parseLong(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    private static int getRate() {
        return AdLevelConfig.getIntAdConfig("SaveIn_Rate");
    }

    private static Boolean computeRate(String key) {
        int base = AdLevelConfig.getIntAdConfig(key);
        try {
            // The scale is the same SaveIn_Rate, so any nonzero rate gives base 100 and the roll
            // passes. A rate of 0 gives 0f/0, which is NaN and casts to 0, so the roll fails.
            base = (int) (base * 1.0f / getRate() * 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rollChance(100, "" + base);
    }

    /**
     * The date uses the device's default locale and time zone, so the save count restarts when the
     * local date string changes.
     */
    private static String buildDateKey() {
        long now = System.currentTimeMillis();
        return "showcount_" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(now));
    }

    public static int getDailyCount() {
        String key = buildDateKey();
        String value = PrefsStore.get(getAppContext(), "intad_config_save", key);
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * The score is uniform in 1..base and passes when it is at most rate. Example: "25" out of 100
     * passes a quarter of the time. A negative or non-digit rate fails.
     */
    public static Boolean rollChance(int base, String rate) {
        if (isNumeric(rate)) {
            Random random = new Random();
            int randomValue = random.nextInt(base) + 1;
            int limit = Integer.parseInt(rate);
            return randomValue <= limit;
        }
        return false;
    }

    public static void saveLastShowTime() {
        String value = "" + System.currentTimeMillis();
        PrefsStore.put(getAppContext(), "intad_config_save", "lastshowtime", value);
    }

    /**
     * Read-then-write of today's save counter under today's date key.
     */
    public static void incrementDailyCount() {
        int current = getDailyCount();
        String value = "" + (current + 1);
        String key = buildDateKey();
        PrefsStore.put(getAppContext(), "intad_config_save", key, value);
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
     * Separate from the enter/back cache, so each policy keeps its own first roll.
     */
    private static boolean rateCached = false;
    private static boolean rateResult = false;
}
