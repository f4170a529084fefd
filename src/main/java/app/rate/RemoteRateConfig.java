package app.rate;

import android.app.Activity;
import android.util.Log;

import prefs.PrefsStore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Copies the remote rating settings into "sp_rate_prefs", where RatePrompter reads them.
 */
public class RemoteRateConfig {

    public static void fetchConfig(Activity activity){
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig != null) {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // Cached values up to 2 hours old (7200 seconds) are reused instead of fetching again.
            // A successful fetch is activated first, so the values are read once they are active.
            remoteConfig.fetch(2 * 60 * 60).addOnCompleteListener(task -> {
                if(task.isSuccessful()) {
                    remoteConfig.activate().addOnCompleteListener(activated -> onConfigFetched(remoteConfig, activity, activated));
                } else {
                    onConfigFetched(remoteConfig, activity, task);
                }
            });
        }
    }

    /**
     * Values are copied even when the fetch fails. An absent key reads as an empty string, which
     * the RatePrompter getters treat as their default.
     */
    private static void onConfigFetched(FirebaseRemoteConfig remoteConfig, Activity activity, Task task) {
        cacheConfigValue(activity, "rate_time");
        cacheConfigValue(activity, "rate_proportion");
        cacheConfigValue(activity, "rate_user_type");
        cacheConfigValue(activity, "rate_position");
        cacheConfigValue(activity, "rate_interval");
        cacheConfigValue(activity, "rate_max_times");
        cacheConfigValue(activity, "rate_max_times_pday");
        cacheConfigValue(activity, "rate_sharepage_showtime");
        cacheConfigValue(activity, "rate_homepage_showtime");
        cacheConfigValue(activity, "rate_android_version");
        cacheConfigValue(activity, "rate_device");
        // Worked out again only after every key is stored, so the decision sees the new values.
        RatePrompter.canShow = RatePrompter.shouldShowRate(activity);
    }

    private static void cacheConfigValue(Activity activity, String key){
        Log.e("firebase", key  + " = " + FirebaseRemoteConfig.getInstance().getString(key));
        PrefsStore.putString(activity, "sp_rate_prefs", key, FirebaseRemoteConfig.getInstance().getString(key));
    }


    /**
     * roll is uniform in 1..range and hits when roll <= threshold, so range 100 with threshold 25
     * gives a 25% chance. range must be positive or nextInt throws. A threshold that is not all
     * digits never hits.
     */
    public static Boolean randomHit(int range, String threshold){
        if(isNumeric(threshold)){
            Random random = new Random();
            int roll = random.nextInt(range);
            roll = roll + 1;
            if(roll <=  Integer.parseInt(threshold))
                return true;
            else
                return false;
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        } else {
            // Matches unsigned ASCII digits only; empty or signed strings fail.
            Pattern pattern = Pattern.compile("^\\d+$");
            return pattern.matcher(str).matches();
        }
    }
}
