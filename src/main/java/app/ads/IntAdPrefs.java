/*
 * Global interstitial preferences shared by every manager and provider. These are a first-show
 * threshold and a minimum gap since any interstitial show, both persisted in PrefsStore group
 * "intad_config". Also kept here are the rate toggle for the save prompt and the static pending
 * flag. Providers read the pending flag at show and dismissal time to choose which policy to
 * charge and which manager to rebuild.
 */
package app.ads;

import android.content.Context;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdLevelConfig;

import prefs.PrefsStore;

public class IntAdPrefs {
    /**
     * Example: with AllInter_firstshow at 2, shows are allowed once the "savecount" counter
     * reaches 2. A missing counter reads as 0.
     */
    public static boolean isFirstShowAllowed() {
        int required = AdLevelConfig.getIntAdConfig("AllInter_firstshow");
        int current = getShowCount();
        return current >= required;
    }

    public static boolean isIntervalPassed() {
        int requiredSeconds = AdLevelConfig.getIntAdConfig("Allinter_showtimes");
        long lastTime = getLastShowTime();
        // Gap across all interstitials, set by saveLastShowTime() on every show. Example: 30 s
        // required and 10 s elapsed gives a negative diff, so false.
        long diff = System.currentTimeMillis() - lastTime - requiredSeconds * 1000;
        return diff >= 0;
    }

    public static long getLastShowTime() {
        String value = PrefsStore.get(getAppContext(), "intad_config", "lastshowtime");
        try {
            return Long.parseLong(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static int getShowCount() {
        String value = PrefsStore.get(getAppContext(), "intad_config", "savecount");
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static void incrementShowCount() {
        int current = getShowCount();
        String value = "" + (current + 1);
        PrefsStore.put(getAppContext(), "intad_config", "savecount", value);
    }

    public static void saveLastShowTime() {
        String value = "" + System.currentTimeMillis();
        PrefsStore.put(getAppContext(), "intad_config", "lastshowtime", value);
    }

    /**
     * Any nonzero SaveIn_norate turns the rate check on; 0 turns it off.
     */
    public static boolean isRateEnabled() {
        int value = AdLevelConfig.getIntAdConfig("SaveIn_norate");
        return value != 0;
    }

    private static Context getAppContext() {
        return FotoCollageApplication.getAppContext();
    }

    /**
     * Process-wide flag, not persisted. It resets to false on restart and whenever an
     * InterstitialAdManager is built or shows.
     */
    public static boolean pending = false;

    public static boolean isPending() {
        return pending;
    }

    public static void setPending(boolean value) {
        pending = value;
    }
}
