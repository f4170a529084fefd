/*
 * Carries out the rating actions on the application context and reads remote config percentages.
 * openStore opens the market page for the app's own package. onNeverAsk and submitFeedback both
 * record the user as rated through RatePrompter, and submitFeedback then hands the text to an
 * email intent. The static helpers read a Firebase Remote Config string, fall back to a default
 * when it is empty, and turn it into a yes or no through RemoteRateConfig.randomHit with 100.
 */
package app.rate;

import android.content.Context;
import android.text.TextUtils;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RateActionsImpl implements RateActions {

    public RateActionsImpl(RatePresenter host) {
    }

    @Override
    public void openStore() {
        final Context context = FotoCollageApplication.getAppContext();
        AppIntents.openMarket(context, context.getPackageName(), "");
    }

    @Override
    public void onNeverAsk() {
        // The static show flag is cleared as well as the stored rated mark, so prompting stops in
        // this process at once.
        RatePrompter.canShow = false;
        RatePrompter.markAlreadyRated(FotoCollageApplication.getAppContext());
    }

    @Override
    public void submitFeedback(String feedback) {
        final Context context = FotoCollageApplication.getAppContext();
        RatePrompter.markAlreadyRated(context);
        AppIntents.sendEmail(context, new String[]{"feedback@mail.example"}, "Foto Grid feedback", feedback);
    }

    public static String getRemoteString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public static String getConfigOrDefault(String key, String defaultValue) {
        final String value = getRemoteString(key);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    public static boolean shouldShowFiveStarToast(Context context) {
        final String ratio = getConfigOrDefault("rate_toast_5star_show", "100");
        return RemoteRateConfig.randomHit(100, ratio);
    }

    public static boolean isRateEnabled(Context context) {
        final String ratio = getConfigOrDefault("rate_rate_new", "100");
        return RemoteRateConfig.randomHit(100, ratio);
    }

    public static boolean isLikeEnabled(Context context) {
        final String ratio = getConfigOrDefault("rate_like_show", "100");
        return RemoteRateConfig.randomHit(100, ratio);
    }
}
