/*
 * Decides whether to ask the user for a rating and, when it does, counts the prompt and opens
 * RateLikeDialog. All persistent state is string values in the "sp_rate_prefs" store, accessed
 * through PrefsStore. That store holds remote settings cached by RemoteRateConfig, plus local
 * counters for prompts today, prompts in total, skips since the last prompt, and launches. init
 * fetches remote config, updates the old-user flag, counts the launch and sets the static canShow
 * gate through shouldShowRate; RemoteRateConfig recomputes canShow when its fetch completes.
 * checkAndShow then applies page position, visit count, daily cap and interval rules before
 * showing.
 */
package app.rate;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import prefs.PrefsStore;

import java.util.Random;

public class RatePrompter {

    //是否显示评分
    public static boolean canShow = false;
    //是否 在 首页
    public static boolean isHomepageMode = false;

    public static void resetIntervalTimes(Context ctx, boolean restart) {
        // restart stores "0"; otherwise the counter read by getShowIntervalTimes grows by one.
        if(restart) {
            PrefsStore.putString(ctx, "sp_rate_prefs", "show_interval_times", "0");
        } else {
            PrefsStore.putString(ctx, "sp_rate_prefs", "show_interval_times", (getShowIntervalTimes(ctx) + 1) + "");
        }

    }
    //频率
    public static void resetIntervalCount(Context ctx, boolean restart) {
        if(restart) {
            PrefsStore.putString(ctx, "sp_rate_prefs", "show_interval_count", "0");
        } else {
            PrefsStore.putString(ctx, "sp_rate_prefs", "show_interval_count", (getShowIntervalTimes(ctx) + 1) + "");
        }
    }
    /**
     * Same effect as resetIntervalTimes(ctx, false).
     */
    public static void incrementIntervalTimes(Context ctx) {
        PrefsStore.putString(ctx, "sp_rate_prefs", "show_interval_times", (getShowIntervalTimes(ctx) + 1) + "");
    }
    public static void incrementIntervalCount(Context ctx) {
        PrefsStore.putString(ctx, "sp_rate_prefs", "show_interval_count", (getRateInterval(ctx) + 1) + "");
    }
    // cnt++
    public static void incrementTodayShowCount(Context ctx) {
        String todayShowCount = PrefsStore.getString(ctx, "sp_rate_prefs", "today_show_cnt");
        long nTodayShowCount = 0;
        // A missing or unparsable stored count is treated as 0, so the value written becomes "1".
        if(!TextUtils.isEmpty(todayShowCount)) {
            try {
                nTodayShowCount = Long.parseLong(todayShowCount);
            } catch (Exception e) {
            }
        }
        PrefsStore.putString(ctx, "sp_rate_prefs", "today_show_cnt", (nTodayShowCount + 1) + "");
    }
    //home and share次数
    public static int homepageCount = 0;
    /**
     * Both page counters live only in memory, so they start again from 0 whenever the process
     * restarts; checkAndShow adds one per call while canShow is true.
     */
    public static int sharepageCount = 0;

    public static boolean showRate = false;
    /**
     * Only sets the shared static mode; the instance keeps no state of its own.
     */
    public RatePrompter(boolean homepageMode){
        isHomepageMode = homepageMode;
    }

    /**
     * Four stages run in order, and each runs only while the previous ones left the result true.
     * Not rated and rate_proportion roll, then the SDK blocklist, then the device blocklist, then
     * the launch count, then the daily cap. Because isNotRated rolls a random number, two calls
     * can return different results.
     */
    public static boolean shouldShowRate(Context ctx) {
        //是否评分了
        boolean isNotRate = isNotRated(ctx);
        if(isNotRate) {
            loadUserType(ctx);
            //android是否显示评分
            String versionName = getRateAndroidVersion(ctx);
            try {
                String currentOsV = Build.VERSION.SDK_INT + "";
                // Example: with "23,24" stored and SDK_INT 24, the prompt is blocked. If the
                // stored list is absent and split throws, the catch leaves the result unchanged.
                String[] rateAndroidV = versionName.split(",");
                for(String androidV : rateAndroidV) {
                    if(androidV.equals(currentOsV)) {
                        isNotRate = false;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(isNotRate) {
            //device是否显示评分
            String rateDevice = getRateDevice(ctx);
            try {
                String deviceModel = Build.MODEL;
                // Build.MODEL must match a list entry exactly, including case.
                String[] rateDeviceArray = rateDevice.split(",");
                for(String device : rateDeviceArray) {
                    if(device.equals(deviceModel)) {
                        isNotRate = false;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(isNotRate) {
            int ratedTime = getRateTime(ctx);
            int ratedTimeUser = getRateTimeUser(ctx);

            // Example: rate_time 103 allows any launch from the 3rd onward (3 >= 3). rate_time 3
            // allows only the launch where rate_time_user is exactly 3.
            if(ratedTime >= 100) { //百以上的任意，每达到的真实评论数-100，即大于某个值都可以弹框。
                ratedTime -= 100;
                if(ratedTimeUser >= ratedTime) {
                    isNotRate = true;
                } else {
                    isNotRate = false;
                }
            } else { //仅仅某个等于最小时才弹框
                if(ratedTimeUser == ratedTime) {
                    isNotRate = true;
                } else {
                    isNotRate = false;
                }
            }
        }

        if(isNotRate) {
            // A cap of -1 means no daily limit. With the default cap of 3, two prompts in the
            // current window still pass and three block.
            long totalTodayShowCount = getRateMaxTimesPerDay(ctx);
            if(totalTodayShowCount != -1) {
                isNotRate = false;

                int usershowCount = getTodayShowCount(ctx);
                if(usershowCount < totalTodayShowCount) {
                    isNotRate = true;
                }
            }

        }
        return isNotRate;
    }

    // checks the share-page conditions without showing the dialog
    public static boolean checkShouldShow(Context ctx) {
        if(canShow) {
            boolean homepageMode = isHomepageMode;

            boolean show;
            if(homepageMode) {
                show = isHomepagePosition(ctx);
            } else {
                show = isSharepagePosition(ctx);
            }
            // Position 2 enables both pages. Position 1 means homepage only, and any other value
            // means share page only.
            if(getRatePosition(ctx) == 2) {
                show = true;
            }
            if(show) {
                if(isHomepageMode) {
                    int minHomeCount = getHomepageShowTime(ctx);
                    // Example: minimum 3 with 2 visits so far gives 2 + 1 < 3 false, so the
                    // upcoming third visit qualifies.
                    if(homepageCount + 1 < minHomeCount) {
                        show = false;
                    }
                } else {
                    int minSharepageCount = getSharepageShowTime(ctx);
                    if(sharepageCount + 1 < minSharepageCount) {
                        show = false;
                    }
                }
            }
            if(show) {
                long totalTodayShowCount = getRateMaxTimesPerDay(ctx);
                if(totalTodayShowCount == -1 || getTodayShowCount(ctx) < totalTodayShowCount) {
                    show = true;
                } else {
                    incrementIntervalCount(ctx);
                    show = false;
                }
            }
            // The interval rule only starts after at least one prompt has been counted in
            // total_show_cnt.
            if(show && getTotalShowCount(ctx) > 0) {
                long showInterval = getRateInterval(ctx);
                if(showInterval > 0) {
                    if(getShowIntervalTimes(ctx) < showInterval) {
                        resetIntervalCount(ctx, false);
                        show = false;
                    } else {
                        resetIntervalCount(ctx, true);
                    }
                }
            }
            if(show) {
                return true;
            }
        }
        return false;
    }

    public void checkAndShow(Activity activity) {
        if(canShow) {
            if(isHomepageMode) {
                // The page counter grows before any check, so every call while canShow is true
                // counts as a visit, shown or not.
                homepageCount ++;
            } else {
                sharepageCount ++;
            }

            // This local shadows the static canShow, so the checks below never change the shared
            // gate.
            boolean canShow = false;
            if(isHomepageMode) {
                canShow = isHomepagePosition(activity);
            } else {
                canShow = isSharepagePosition(activity);
            }
            if(getRatePosition(activity) == 2) {
                canShow = true;
            }
            if(canShow) {
                if(isHomepageMode) {
                    int minHomeCount = getHomepageShowTime(activity);
                    if(homepageCount < minHomeCount) {
                        canShow = false;
                    }
                } else {
                    int minSharepageCount = getSharepageShowTime(activity);
                    if(sharepageCount < minSharepageCount) {
                        canShow = false;
                    }
                }
            }
            if(canShow) {
                long totalTodayShowCount = getRateMaxTimesPerDay(activity);
                if(totalTodayShowCount != -1) {
                    int usershowCount = getTodayShowCount(activity);
                    if(usershowCount < totalTodayShowCount) {
                        canShow = true;
                    } else {
                        // Hitting the daily cap still advances the interval counter, so capped
                        // calls count toward the next interval.
                        incrementIntervalTimes(activity);
                        canShow = false;
                    }
                }
            }
            // Example with interval 2 after a first prompt: the stored count 0 blocks and becomes
            // 1, then 1 blocks and becomes 2, then 2 passes and resets to 0. So two calls are
            // skipped between prompts.
            if(canShow) {
                long totalShowCount = getTotalShowCount(activity);
                if (totalShowCount > 0) {
                    long showInterval = getRateInterval(activity);
                    if (showInterval > 0) {
                        long showUserIntervalCount = getShowIntervalTimes(activity);
                        if (showUserIntervalCount < showInterval) {
                            canShow = false;
                            resetIntervalTimes(activity, false);
                        } else {
                            canShow = true;
                            resetIntervalTimes(activity, true);
                        }
                    }
                }
            }
            if(canShow) {
                showRate = canShow;
                showRateDialog(activity);
            }
        }
    }

    private static void doNothing() {
    }

    /**
     * "Today" is a rolling 24-hour window starting at last_show_time, not a calendar day. The
     * first call stores the current time and a count of 0. An unparsable time reads as 0, which is
     * always more than 24 hours ago, so the window restarts.
     */
    public static int getTodayShowCount(Context ctx) {
        String lastShowTimeStr = PrefsStore.getString(ctx, "sp_rate_prefs", "last_show_time");
        long lastShowTime = 0;
        if(!TextUtils.isEmpty(lastShowTimeStr)) {
            try {
                lastShowTime = Long.parseLong(lastShowTimeStr);
            } catch (Exception e) {
            }
        } else {
            PrefsStore.putString(ctx, "sp_rate_prefs", "last_show_time", System.currentTimeMillis() + "");
        }

        String todayShowCount = PrefsStore.getString(ctx, "sp_rate_prefs", "today_show_cnt");
        long nTodayShowCount = 0;
        if(!TextUtils.isEmpty(todayShowCount)) {
            try {
                nTodayShowCount = Long.parseLong(todayShowCount);
            } catch (Exception e) {
            }
        } else {
            PrefsStore.putString(ctx, "sp_rate_prefs", "today_show_cnt", "0");
        }

        // 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int.
        if((System.currentTimeMillis() - lastShowTime) > 1000 * 60 * 60 * 24) {
            PrefsStore.putString(ctx, "sp_rate_prefs", "last_show_time", System.currentTimeMillis() + "");
            PrefsStore.putString(ctx, "sp_rate_prefs", "today_show_cnt", "0");
            nTodayShowCount = 0;
        }

        return (int) nTodayShowCount;
    }

    /**
     * An absent value is stored as "0". An unparsable value returns 0 and is left as it is.
     */
    public static long getShowIntervalTimes(Context ctx) {
        String showIntervalTimes = PrefsStore.getString(ctx, "sp_rate_prefs", "show_interval_times");
        if(!TextUtils.isEmpty(showIntervalTimes)) {
            try {
                return Long.parseLong(showIntervalTimes);
            } catch (Exception e) {
            }
        } else {
            PrefsStore.putString(ctx, "sp_rate_prefs", "show_interval_times", "0");
        }
        return 0;
    }

    /**
     * Integer.parseInt is not guarded, so a non-numeric stored value throws NumberFormatException
     * to the caller. Absent or empty gives 1.
     */
    public static int getHomepageShowTime(Context ctx) {
        String str = PrefsStore.getString(ctx, "sp_rate_prefs", "rate_homepage_showtime");
        if(str != null && str.length() > 0){
            return Integer.parseInt(str);
        }
        return 1;
    }

    /**
     * roll is uniform in 1..100 and hits when roll <= percent, so 30 gives a 30% chance. 0 or less
     * never hits, and 100 or more always does.
     */
    public static Boolean randomHit(long percent){
        if(percent > 0){
            Random random = new Random();
            int roll = random.nextInt(100);
            roll = roll + 1;
            if (roll <= percent) {
                return true;
            }
        }
        return false;
    }

    //是否弹框
    public static boolean isNotRated(Context ctx) {
        // An is_already_rate value of 0, or one that cannot be parsed, counts as not rated; any
        // other number counts as rated. Even when not rated, the rate_proportion roll can still
        // return false.
        boolean result = true;
        String isAlreadyRate = PrefsStore.getString(ctx, "sp_rate_prefs", "is_already_rate");
        if(!TextUtils.isEmpty(isAlreadyRate)) {
            long nIsAlreadyRate = 0;
            try {
                nIsAlreadyRate = Long.parseLong(isAlreadyRate);
            } catch (Exception e) {
            }

            if(nIsAlreadyRate != 0) {
                result = false;
            }
        }
        if(result){
            long cur = getRateProportion(ctx);
            if(!randomHit(cur)){
                result = false;
            }
        }
        return result;
    }

    /**
     * An unparsable position reads as 0, which isHomepagePosition and isSharepagePosition treat as
     * share page only.
     */
    public static long getRatePosition(Context ctx) {
        String data = PrefsStore.getString(ctx, "sp_rate_prefs", "rate_position");
        if(!TextUtils.isEmpty(data)) {
            long num = 0;
            try {
                num = Long.parseLong(data);
            } catch (Exception e) {
            }
            return num;
        }
        return 0;
    }
    //概率
    public static long getRateProportion(Context ctx) {
        // Both absent and unparsable values give 100, which randomHit always hits.
        String data = PrefsStore.getString(ctx, "sp_rate_prefs", "rate_proportion");
        if(!TextUtils.isEmpty(data)) {
            long num = 100;
            try {
                num = Long.parseLong(data);
            } catch (Exception e) {
            }
            return num;
        }
        return 100;
    }
    //频率
    public static long getRateInterval(Context ctx) {
        // Both absent and unparsable values give an interval of 2; 0 or less turns the interval
        // rule off.
        String data = PrefsStore.getString(ctx, "sp_rate_prefs", "rate_interval");
        if(!TextUtils.isEmpty(data)) {
            long num = 2;
            try {
                num = Long.parseLong(data);
            } catch (Exception e) {
            }
            return num;
        }
        return 2;
    }
    //最大弹框值
    public static long getRateMaxTimes(Context ctx) {
        // Defaults to 999. showRateDialog applies the total cap only when this is above -1.
        String data = PrefsStore.getString(ctx, "sp_rate_prefs", "rate_max_times");
        if(!TextUtils.isEmpty(data)) {
            long num = 999;
            try {
                num = Long.parseLong(data);
            } catch (Exception e) {
            }
            return num;
        }
        return 999;
    }
    public static long getRateMaxTimesPerDay(Context ctx) {
        // Defaults to 3; -1 disables the daily cap in every check that reads it.
        String data = PrefsStore.getString(ctx, "sp_rate_prefs", "rate_max_times_pday");
        if(!TextUtils.isEmpty(data)) {
            long num = 3;
            try {
                num = Long.parseLong(data);
            } catch (Exception e) {
            }
            return num;
        }
        return 3;
    }

    /**
     * Defaults to 1, so together with the launch counter the default allows prompting only on the
     * first counted launch. A non-numeric value throws NumberFormatException.
     */
    public static int getRateTime(Context ctx) {
        String str = PrefsStore.getString(ctx, "sp_rate_prefs", "rate_time");
        if(str != null && str.length() > 0){
            return Integer.parseInt(str);
        }
        return 1;
    }

    /**
     * Counts init calls through incrementRateTimeUser; parsed unguarded like getRateTime.
     */
    public static int getRateTimeUser(Context ctx) {
        String str = PrefsStore.getString(ctx, "sp_rate_prefs", "rate_time_user");
        if(str != null && str.length() > 0){
            return Integer.parseInt(str);
        }
        return 0;
    }

    public static long getRateUserType(Context ctx) {
        String data = PrefsStore.getString(ctx, "sp_rate_prefs", "rate_user_type");
        if(!TextUtils.isEmpty(data)) {
            long userType = 0;
            try {
                userType = Long.parseLong(data);
            } catch (Exception e) {
            }
            return userType;
        }
        return 0;
    }

    /**
     * Returns the raw comma-separated SDK list that shouldShowRate compares with SDK_INT as text.
     */
    public static String getRateAndroidVersion(Context ctx) {
        return PrefsStore.getString(ctx, "sp_rate_prefs", "rate_android_version");
    }

    public static String getRateDevice(Context ctx) {
        return PrefsStore.getString(ctx, "sp_rate_prefs", "rate_device");
    }

    public static boolean isHomepagePosition(Context ctx) {
        long ratePos = getRatePosition(ctx);
        if(ratePos == 1) {
            return true;
        }
        return false;
    }
    /**
     * Every position except 1, including 0 and 2, counts as the share page.
     */
    public static boolean isSharepagePosition(Context ctx) {
        long ratePos = getRatePosition(ctx);
        if(ratePos == 1) {
            return false;
        }
        return true;
    }
    public static int getSharepageShowTime(Context ctx) {
        String str = PrefsStore.getString(ctx, "sp_rate_prefs", "rate_sharepage_showtime");
        if(str != null && str.length() > 0){
            return Integer.parseInt(str);
        }
        return 1;
    }

    public static void loadUserType(Context ctx) {
        getRateUserType(ctx);
    }
    /**
     * The first call stores "0". A later call that finds a value below 1 stores "1", so from the
     * second init on the flag reads 1. Unparsable values are left unchanged.
     */
    public static void checkOldUser(Context ctx) {
        String oldUserValue = PrefsStore.getString(ctx, "sp_rate_prefs", "is_old_user");
        if(TextUtils.isEmpty(oldUserValue)) {
            PrefsStore.putString(ctx, "sp_rate_prefs", "is_old_user", "0");
        } else {
            try {
                long oldUserLong = Long.parseLong(oldUserValue);
                if(oldUserLong < 1) { //反面看
                    PrefsStore.putString(ctx, "sp_rate_prefs", "is_old_user", "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void incrementRateTimeUser(Context ctx) {
        PrefsStore.putString(ctx, "sp_rate_prefs", "rate_time_user", (getRateTimeUser(ctx) + 1) + "");

    }

    /**
     * An absent count is stored as "0" before returning 0.
     */
    public static long getTotalShowCount(Context ctx) {
        String totalShowCount = PrefsStore.getString(ctx, "sp_rate_prefs", "total_show_cnt");
        long nTotalShowCount = 0;
        if(!TextUtils.isEmpty(totalShowCount)) {
            try {
                nTotalShowCount = Long.parseLong(totalShowCount);
            } catch (Exception e) {
            }
        } else {
            PrefsStore.putString(ctx, "sp_rate_prefs", "total_show_cnt", "0");
        }
        return nTotalShowCount;
    }

    /**
     * fetchConfig finishes asynchronously, so the canShow computed here uses values cached from an
     * earlier fetch, and the fetch callback computes it again. The launch is counted before
     * shouldShowRate so the current launch takes part in the rate_time check.
     */
    public static void init(Activity activity) {
        RemoteRateConfig.fetchConfig(activity);

        checkOldUser(activity);

        incrementRateTimeUser(activity);

        canShow = shouldShowRate(activity);
    }


    //标记为已评论
    public static void markAlreadyRated(Context ctx) {
        PrefsStore.putString(ctx, "sp_rate_prefs", "is_already_rate", "1");
    }

    public static void incrementTotalShowCount(Context ctx) {
        PrefsStore.putString(ctx, "sp_rate_prefs", "total_show_cnt", (getTotalShowCount(ctx) + 1) + "");
    }
    /**
     * The today count is raised even when the total cap blocks the total count. The total read
     * happens before the increment. Example with a cap of 3: totals 0 and 1 just grow, and at
     * total 2 the test 2 >= 2 marks the user as rated, so the third prompt is the last. A cap of 0
     * marks the user as rated at the first prompt.
     */
    private void showRateDialog(Activity ctx) {
        //记录展示次数
        incrementTodayShowCount(ctx);

        long maxShowCount = getRateMaxTimes(ctx);
        if(maxShowCount > -1){
            long totalShowCount = getTotalShowCount(ctx);
            if(totalShowCount < maxShowCount){
                incrementTotalShowCount(ctx);
            }
            if(totalShowCount >= maxShowCount - 1){
                markAlreadyRated(ctx);
            }
        }
        try{
            // Any exception from showing is printed and swallowed, after the counters above have
            // already been updated.
            RateLikeDialog.showIfNeeded(ctx, () -> doNothing());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
