/*
 * Runs an in-activity dialog that unlocks a resource once the user watches a reward ad. init binds
 * the views, click listeners and a reward callback, and must run before show, which records the
 * resource, loads its previews and displays the dialog. A watch click requests a fresh ad, waits
 * on one already loading, or shows a loaded one. In the first two cases a timeout task posted on
 * loadingView shows the ad if it is ready by then, or falls back to an interstitial and grants the
 * resource anyway. Unlocks are stored per resource name in preferences.
 */
package app.videoad;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.ads.InterstitialAdManager;
import ads2.AdConfig;
import ads2.RewardAdManager;
import network.NetworkUtil;
import prefs.PrefsStore;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.mag.material.ui.MagMaterialLib;
import com.miribex.fotocollage.mag.theme.ThemeActivity;
import com.miribex.square.mag.res.mag.MagRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;

public class VideoResDialog {
    private Activity activity;
    /**
     * Set by show with a non-null resource and read when the unlock is saved. A reward or fallback
     * before any such show makes res.getResName() throw.
     */
    private MagRes currentRes;
    /**
     * Every view is looked up in init and stays null until it runs.
     */
    View dialogView, loadingView, closeDialogButton, watchButton, closeGiftButton, applyButton;
    View giftLayout;
    ImageView preview1, preview2;

    /**
     * applied is set by the apply button. watchShownInTime and loadingShownInTime become true when
     * onReady shows the ad in time, which makes the matching timeout task skip the fallback.
     */
    public boolean applied = false, watchShownInTime = false, loadingShownInTime = false;

    // Fires when the freshly requested reward ad did not load within the allowed time
    public Runnable watchTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // If the user left or pressed back in the meantime, this only clears the flags.
            // Otherwise an ad loaded by now is shown; if none loaded and onReady did not show one,
            // the fallback grants the resource.
            if (!MagMaterialLib.exitRequested && !ThemeActivity.backConsumed) {
                loadingView.setVisibility(View.GONE);

                if (FotoCollageApplication.rewardAd.isLoaded()) {
                    wasRewardShown = true;
                    FotoCollageApplication.rewardAd.show(activity);
                    rewarded = false;
                } else if (!watchShownInTime) {
                    AdAnalytics.logVersionedEvent("VideoRes_Dialog_watch_loaded_timeout");
                    AdAnalytics.logVersionedEvent("VideoRes_Dialog_outtime");
                    showRewardFallback();
                    watchShownInTime = false;
                }
            }
            // Both flags are cleared on every run, whichever branch ran, so they affect only this
            // one pending request.
            MagMaterialLib.exitRequested = false;
            ThemeActivity.backConsumed = false;
        }
    };

    /**
     * Static, so shared across instances; set when loadingTimeoutTask shows the ad.
     */
    public static boolean wasLoadingRewardShown;

    // Fires when an already loading reward ad did not finish within the allowed time
    public Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Unlike watchTimeoutTask, this task clears the exit and back flags only in the branch
            // that detects them.
            if (MagMaterialLib.exitRequested || ThemeActivity.backConsumed) {
                MagMaterialLib.exitRequested = false;
                ThemeActivity.backConsumed = false;
            } else {
                loadingView.setVisibility(View.GONE);

                if (FotoCollageApplication.rewardAd.isLoaded()) {
                    FotoCollageApplication.rewardAd.show(activity);
                    wasLoadingRewardShown = true;
                    rewarded = false;
                } else if (!loadingShownInTime) {
                    AdAnalytics.logVersionedEvent("VideoRes_Dialog_watch_loading_timeout");
                    AdAnalytics.logVersionedEvent("VideoRes_Dialog_outtime");
                    showRewardFallback();
                    loadingShownInTime = false;
                }
            }
        }
    };
    /**
     * Whether the shown ad earned its reward. It is cleared before each show, set from onReward,
     * and set true when the fallback shows an interstitial. The close callback unlocks only when
     * it is true.
     */
    private boolean rewarded = false;
    public static boolean wasRewardShown;
    boolean isVesMode;

    /**
     * Hides all three layers, resets applied and registers the reward callback; call it before
     * show or onWatchClicked.
     */
    public void init(Activity activity, boolean vesMode) {
        this.activity = activity;
        this.isVesMode = vesMode;
        this.applied = false;
        this.dialogView = activity.findViewById(R.id.video_res_dialog);
        this.loadingView = activity.findViewById(R.id.loading_res_dialog);
        this.closeDialogButton = activity.findViewById(R.id.close_res_dialog_bt);
        this.watchButton = activity.findViewById(R.id.btn_watch_video);
        this.preview1 = activity.findViewById(R.id.preview1);
        this.giftLayout = activity.findViewById(R.id.gift_layout);
        this.closeGiftButton = activity.findViewById(R.id.close_gift_bt);
        this.applyButton = activity.findViewById(R.id.apply_bt);
        this.preview2 = activity.findViewById(R.id.preview2);
        this.dialogView.setVisibility(View.GONE);
        this.giftLayout.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.closeDialogButton.setOnClickListener(v -> {
            this.dialogView.setVisibility(View.GONE);
            AdAnalytics.logVersionedEvent("VideoRes_Dialog_close1");
        });
        closeGiftButton.setOnClickListener(v -> {
            this.giftLayout.setVisibility(View.GONE);
            AdAnalytics.logVersionedEvent("VideoRes_Dialog_close2");
        });
        this.watchButton.setOnClickListener(v -> {
            // The watch attempt starts before the click is logged, under the VES event name when
            // vesMode is set.
            this.onWatchClicked();
            if (vesMode) {
                AdAnalytics.logVersionedEvent("VES_watch_click");
            } else {
                AdAnalytics.logVersionedEvent("VideoRes_Dialog_watchclick");
            }
        });
        this.applyButton.setOnClickListener(v -> {
            this.applied = true;
            this.hideGiftLayout();
            AdAnalytics.logVersionedEvent("VideoRes_Dialog_applyclick");
        });
        // The callback is registered through a static setter on RewardAdManager and refers back to
        // this instance.
        RewardAdManager
                .setRewardCallback(
                        new RewardAdManager.RewardCallback() {
                            @Override
                            public void onReward(boolean earned, String message) {
                                VideoResDialog.this.rewarded = earned;
                            }

                            @Override
                            public void onShown() {

                            }

                            @Override
                            public void close() {
                                // Only a closed ad that earned its reward saves the unlock and
                                // hides the dialog; closing an unrewarded ad leaves the dialog
                                // open.
                                if (VideoResDialog.this.rewarded) {
                                    VideoResDialog.this.onRewardClosed();
                                    AdAnalytics.logVersionedEvent("VideoRes_Dialog_completevideo");
                                }
                            }
                        }
                );
    }

    public boolean isVideoResUnlocked(MagRes res) {
        // Unlocked only when the stored string for this resource name is exactly "true"; a missing
        // entry or any other value means locked.
        String value = PrefsStore.get(FotoCollageApplication.getAppContext(), "videores_user_earned", res.getResName());
        if (value == null || !value.equals("true")) {
            return false;
        }
        return true;
    }

    /**
     * Center-crops the image, shows placeholderRes while loading and on error, loads at high
     * priority without fade-in, and caches both source and resized data on disk. The application
     * context ties the request to the application's lifecycle, not the activity's.
     */
    public static void loadImage(String url, ImageView imageView, int placeholderRes) {
        RequestOptions glideRequestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .priority(Priority.HIGH)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        WeakReference weakReference = new WeakReference(imageView);
        Glide
                .with(FotoCollageApplication.getAppContext())
                .load(url)
                .apply(glideRequestOptions)
                .into((ImageView) weakReference.get());
    }

    /**
     * Three paths: start a fresh request when idle, wait on a request already running, or show a
     * loaded ad at once. Before the app-wide managers are set up (rewardAd null) it does nothing.
     */
    public void onWatchClicked() {
        // Without a connection it shows a toast and returns before touching any ad state.
        if (!NetworkUtil.isConnected(this.activity)) {
            Toast.makeText(this.activity, "No Internet connection. Please try later.", Toast.LENGTH_SHORT).show();
            AdAnalytics.logVersionedEvent("VideoRes_Dialog_nonet");
            return;
        }
        if (FotoCollageApplication.rewardAd == null) return;
        // startTime lets each onReady tell whether it arrived within the same window as the posted
        // timeout.
        final long startTime = System.currentTimeMillis();
        if (FotoCollageApplication.rewardAd != null && !FotoCollageApplication.rewardAd.isLoading() && !FotoCollageApplication.rewardAd.isLoaded()) {
            AdAnalytics.logVersionedEvent("VideoRes_Dialog_watch_request");
            // A fresh manager replaces the idle one, reusing its context, and starts loading
            // before the ready callback is attached.
            FotoCollageApplication.rewardAd = new RewardAdManager("base_rewardad", FotoCollageApplication.rewardAd.getContext());
            FotoCollageApplication.rewardAd.loadNextAdapter();
            FotoCollageApplication.rewardAd.setCallback(new RewardAdManager.ManagerCallback() {
                @Override
                public void onReady() {
                    AdAnalytics.logVersionedEvent("VideoRes_Dialog_watch_loaded");
                    if (!MagMaterialLib.exitRequested && !ThemeActivity.backConsumed) {
                        MagMaterialLib.exitRequested = false;
                        ThemeActivity.backConsumed = false;
                        // Only show the ad if it arrived before the timeout task took over
                        if (System.currentTimeMillis() - startTime <= AdConfig.getVideoPrepareTimeFallback() * 1000) {
                            // Cancelling the pending timeout keeps the fallback from running.
                            // watchShownInTime also makes this request's timeout skip the
                            // fallback.
                            VideoResDialog.this.loadingView.removeCallbacks(VideoResDialog.this.watchTimeoutTask);
                            VideoResDialog.this.loadingView.setVisibility(View.GONE);
                            FotoCollageApplication.rewardAd.show(VideoResDialog.this.activity);
                            AdAnalytics.logVersionedEvent("VideoRes_Dialog_watch_show");
                            VideoResDialog.this.watchShownInTime = true;
                            VideoResDialog.wasRewardShown = true;
                            VideoResDialog.this.rewarded = false;
                        }
                    }
                }
            });
            this.watchShownInTime = false;
            // The limit is getVideoPrepareTimeFallback() seconds. E.g. 8 posts the timeout 8000 ms
            // ahead, and an onReady at 9000 ms is ignored because the timeout has already shown
            // the ad or run the fallback.
            this.loadingView.postDelayed(this.watchTimeoutTask, AdConfig.getVideoPrepareTimeFallback() * 1000);
            this.loadingView.setVisibility(View.VISIBLE);
        } else if (FotoCollageApplication.rewardAd.isLoading()) {
            AdAnalytics.logVersionedEvent("VideoRes_Dialog_watch_loading");
            // Waits on the load already under way by replacing its ready callback;
            // loadingTimeoutTask is the timeout for this path.
            FotoCollageApplication.rewardAd.setCallback(new RewardAdManager.ManagerCallback() {
                @Override
                public void onReady() {
                    AdAnalytics.logVersionedEvent("VideoRes_Dialog_watch_loading_loaded");
                    if (!MagMaterialLib.exitRequested && !ThemeActivity.backConsumed) {
                        MagMaterialLib.exitRequested = false;
                        ThemeActivity.backConsumed = false;
                        // Only show the ad if it arrived before the timeout task took over
                        if (System.currentTimeMillis() - startTime <= AdConfig.getVideoPrepareTimeFallback() * 1000) {
                            // Cancelling loadingTimeoutTask keeps its fallback from also running
                            // once the ad is shown.
                            VideoResDialog.this.loadingView.removeCallbacks(VideoResDialog.this.loadingTimeoutTask);
                            VideoResDialog.this.loadingView.setVisibility(View.GONE);
                            FotoCollageApplication.rewardAd.show(VideoResDialog.this.activity);
                            VideoResDialog.this.loadingShownInTime = true;
                            VideoResDialog.wasRewardShown = true;
                            VideoResDialog.this.rewarded = false;
                            AdAnalytics.logVersionedEvent("VideoRes_Dialog_watch_loading_show");
                        }
                    }
                }
            });
            this.loadingShownInTime = false;
            this.loadingView.postDelayed(this.loadingTimeoutTask, AdConfig.getVideoPrepareTimeFallback() * 1000);
            this.loadingView.setVisibility(View.VISIBLE);
        } else if (FotoCollageApplication.rewardAd.isLoaded()) {
            // An already loaded ad is shown at once, with no loading view or timeout.
            this.rewarded = false;
            FotoCollageApplication.rewardAd.show(this.activity);
            AdAnalytics.logVersionedEvent("VideoRes_Dialog_showvideo");
        }
    }

    private void onRewardClosed() {
        // Runs only after a rewarded ad closes: saves the unlock and closes both layers without
        // the gift screen.
        updateGiftVisibility(false);
    }

    private void saveResUnlocked(MagRes res) {
        // Stores "true" under the resource name in the videores_user_earned group, the entry
        // isVideoResUnlocked reads.
        PrefsStore.set(FotoCollageApplication.getAppContext(), "videores_user_earned", res.getResName(), "true");
    }

    private void updateGiftVisibility(boolean showGift) {
        // The unlock is saved in both cases, before any view changes.
        saveResUnlocked(this.currentRes);
        if (showGift) {
            this.dialogView.setVisibility(View.GONE);
            this.giftLayout.setVisibility(View.VISIBLE);
            AdAnalytics.logVersionedEvent("VideoRes_Dialog_gift");
            return;
        }
        this.dialogView.setVisibility(View.GONE);
        this.giftLayout.setVisibility(View.GONE);
        hideGiftLayout();
    }

    // No reward ad available in time: fall back to an interstitial and grant the resource anyway
    private void showRewardFallback() {
        // A new interstitial manager is created when the current one has shown or nothing is
        // pending. It loads only when shouldShowRewardFillAdAb() allows.
        boolean shouldLoad = !FotoCollageApplication.rewardFillAd.isRequesting() && !FotoCollageApplication.rewardFillAd.isReady();
        if (FotoCollageApplication.rewardFillAd.isShown() || shouldLoad) {
            FotoCollageApplication.rewardFillAd = new InterstitialAdManager("rewardfill_intad", FotoCollageApplication.rewardFillAd.getContext());
            if (AdConfig.shouldShowRewardFillAdAb()) FotoCollageApplication.rewardFillAd.loadNext();
        }
        // The resource is saved and the gift layout appears whether or not an interstitial was
        // ready; only a ready one is shown and sets rewarded.
        if (FotoCollageApplication.rewardFillAd.isReady()) {
            FotoCollageApplication.rewardFillAd.tryShow();
            rewarded = true;
            updateGiftVisibility(true);
        } else {
            updateGiftVisibility(true);
        }
    }

    public void hideGiftLayout() {
        this.giftLayout.setVisibility(View.GONE);
    }

    public void show(MagRes res) {
        // A null res keeps the previous resource and previews but still shows the dialog.
        if (res != null) {
            this.currentRes = res;
            loadImage(res.getImage(), this.preview1, R.drawable.mode_unkown_1);
            loadImage(res.getImage(), this.preview2, R.drawable.mode_unkown_1);
        }
        this.dialogView.setVisibility(View.VISIBLE);
        // Hiding loadingView does not cancel a timeout task still posted on it.
        this.loadingView.setVisibility(View.GONE);
        if (this.isVesMode) {
            AdAnalytics.logVersionedEvent("VES_window_show");
        } else {
            AdAnalytics.logVersionedEvent("VideoRes_show");
        }
    }
}
