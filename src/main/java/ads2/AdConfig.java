/*
 * Decides from remote reward-ad config values and stored error counts whether a fallback fill ad
 * should be shown, and reads the video prepare time. The two shouldShow methods share one switch
 * key and one limit key, but each reads its error count from its own preference group.
 */
package ads2;

import android.content.Context;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdLevelConfig;

public class AdConfig {

    private static boolean isRewardErrorLimitReached() {
        // Both groups use this same limit. Example: with a limit of 3, a stored count of "2" gives
        // false and a count of "3" gives true. A limit of 0 or below is reached by any count.
        int limit = AdLevelConfig.getRewardAdConfig("show_fill_intad_after_rewardnofill");
        int current = getRewardErrorCount();
        return current >= limit;
    }


    private static boolean isRewardAbErrorLimitReached() {
        int limit = AdLevelConfig.getRewardAdConfig("show_fill_intad_after_rewardnofill");
        int current = getRewardAbErrorCount();
        return current >= limit;
    }

    private static int getRewardErrorCount() {
        String value = prefs.PrefsStore.getValue(getContext(), "rewardad_config", "error_count");
        try {
            // A missing or non-numeric stored value lands in the catch and counts as 0.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }


    private static int getRewardAbErrorCount() {
        String value = prefs.PrefsStore.getValue(getContext(), "rewardadABTest_config", "error_count");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }



    /**
     * 开关是否打开 + 错误次数是否达到限制
     */
    public static boolean shouldShowRewardFillAd() {
        // Only a config value of exactly 1 turns the switch on. A fill ad also needs the error
        // limit to be reached.
        boolean switchOn = AdLevelConfig.getRewardAdConfig("show_fill_intad") == 1;
        boolean errorLimitReached = isRewardErrorLimitReached();
        return switchOn && errorLimitReached;
    }




    public static boolean shouldShowRewardFillAdAb() {
        boolean switchOn = AdLevelConfig.getRewardAdConfig("show_fill_intad") == 1;
        boolean errorLimitReached = isRewardAbErrorLimitReached();
        return switchOn && errorLimitReached;
    }


    private static Context getContext()
    {
        return FotoCollageApplication.getAppContext();
    }



    public static int getVideoPrepareTime() {
        int value = AdLevelConfig.getRewardAdConfig("video_prepartime");
        // A config value of zero or below falls back to 10.
        return value > 0 ? value : 10;
    }


    public static int getVideoPrepareTimeFallback() {
        int value = AdLevelConfig.getRewardAdConfig("video_prepartime");
        return value > 0 ? value : 10;
    }

}
