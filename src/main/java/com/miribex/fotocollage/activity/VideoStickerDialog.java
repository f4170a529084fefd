/*
 * Runs a sticker unlock popup that offers a reward video and, once the reward is earned or
 * granted, records the unlock in preferences and switches to a gift view. watchVideo picks one of
 * three paths from the shared app-wide reward ad state: request a new ad and wait, wait on an ad
 * that is already loading, or show a loaded ad at once. Each waiting path posts a timeout runnable
 * on the loading view, and the load listener and the timeout race: the listener shows the ad if it
 * arrives in time, otherwise the timeout shows a late ad or falls back to an interstitial. The
 * reward callback registered in init sets pendingReward, and its close turns that into a saved
 * unlock.
 */
package com.miribex.fotocollage.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import ads2.AdConfig;
import app.ads.InterstitialAdManager;
import app.ads2.RewardAdManager;
import com.miribex.fotocollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;
import prefs.PrefsStore;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.manager.resource.sticker.ImageRes;
import network.NetworkUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;

/**
 * Drives the sticker unlock flow: a preview dialog, a loading spinner while a reward ad is
 * prepared, and a gift view once the sticker is granted. The views are bound in init, so init must
 * run before show or watchVideo.
 */
public class VideoStickerDialog {
    /**
     * Set by init and used for the connectivity check, toasts and as the host activity when an ad
     * is shown.
     */
    private Activity activity;
    /**
     * Public; reset to false by init and set true only when the apply button is tapped, so it
     * stays true until the next init call.
     */
    public boolean applied = false;

    View rootView;
    /**
     * Hidden when the gift view is shown.
     */
    View giftHintView;
    View dialogView;
    View loadingView;
    View closeButton;
    View watchButton;
    ImageView previewImage;
    View giftView;
    View closeGiftButton;
    View applyButton;
    ImageView previewImageLarge;

    /**
     * Set true when the fresh-request path shows its ad before the deadline; timeoutRunnable reads
     * it to skip the fallback.
     */
    public boolean watchShownInTime = false;

    /**
     * Counterpart of watchShownInTime for the path that waits on an ad already loading; read by
     * loadingTimeoutRunnable.
     */
    public boolean loadingShownInTime = false;

    /**
     * Static, so the value outlives this dialog instance; set by the fresh-request path and its
     * timeout when they show an ad, and never cleared in this class.
     */
    public static boolean wasRewardShown = false;
    public static boolean wasLoadingRewardShown = false;

    /**
     * Sticker last passed to show with a non-null value; updateGiftView saves the unlock under its
     * name.
     */
    private ImageRes currentRes;

    /**
     * Loads src through Glide with the application context, center-cropped at high priority
     * without animation, showing placeholderRes while loading and on error, with every disk cache
     * tier enabled.
     */
    public static void loadImage(String src, ImageView imageView, int placeholderRes) {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(placeholderRes).error(placeholderRes).priority(Priority.HIGH).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
        WeakReference<ImageView> imageViewRef = new WeakReference<ImageView>(imageView);
        Glide.with(FotoCollageApplication.getAppContext()).load(src).apply(options).into(imageViewRef.get());
    }


    /**
     * The earned flag is saved before any view change, so the sticker stays unlocked whichever way
     * showGift goes. currentRes must be set by show with a non-null res first, or getName throws.
     */
    private void updateGiftView(boolean showGift) {
        saveRewardEarned(currentRes);
        if (showGift) {
            dialogView.setVisibility(View.GONE);
            giftView.setVisibility(View.VISIBLE);
            giftHintView.setVisibility(View.GONE);
            AdAnalytics.logVersionedEvent("VideoSti_Dialog_gift");
        } else {
            dialogView.setVisibility(View.GONE);
            giftView.setVisibility(View.GONE);
            hideGift();
        }

    }

    /**
     * Reads the per-sticker flag from the "videores_user_earned" store, keyed by the sticker name;
     * a missing entry or any value other than the exact string "true" counts as not earned.
     */
    public boolean isRewardEarned(ImageRes res) {
        String earned = PrefsStore.get(FotoCollageApplication.getAppContext(), "videores_user_earned", res.getName());
        if (earned == null || earned.equals("true") == false)
            return false;

        return true;
    }

    /**
     * Writes the same store and key that isRewardEarned reads.
     */
    private void saveRewardEarned(ImageRes res) {
        PrefsStore.put(FotoCollageApplication.getAppContext(), "videores_user_earned", res.getName(), "true");
    }

    /**
     * Entry point of the watch button. Without a connection it only shows a toast; otherwise the
     * branch is chosen from the shared ad manager: neither loading nor loaded starts a new
     * request, loading waits on it, loaded shows it at once, and these three conditions cover
     * every state.
     */
    public void watchVideo() {
        if (!NetworkUtil.isConnected(this.activity)) {
            Toast.makeText(this.activity, "No Internet connection. Please try later.", Toast.LENGTH_SHORT).show();
            AdAnalytics.logVersionedEvent("VideoSti_nonet");
            return;
        }
        // Before the app-wide managers are set up there is no ad to request or show.
        if (FotoCollageApplication.stickerRewardAd == null) return;

        // Taken before any branch so both load listeners measure their wait against the same
        // budget of AdConfig.getVideoPrepareTime() seconds.
        final long startTime = System.currentTimeMillis();
        if (FotoCollageApplication.stickerRewardAd != null && FotoCollageApplication.stickerRewardAd.isLoading() == false && FotoCollageApplication.stickerRewardAd.isLoaded() == false) {
            AdAnalytics.logVersionedEvent("VideoSti_Dialog_watch_request");

            // Replaces the shared manager with a new one on the old one's context, so every later
            // reference to FotoCollageApplication.stickerRewardAd, including the listener and the
            // timeout runnable, uses the new instance.
            FotoCollageApplication.stickerRewardAd = new RewardAdManager("base_rewardad_sticker", FotoCollageApplication.stickerRewardAd.getContext());
            FotoCollageApplication.stickerRewardAd.loadNext();

            FotoCollageApplication.stickerRewardAd.setLoadListener(new RewardAdManager.LoadListener() {
                @Override
                public void onLoaded() {
                    AdAnalytics.logVersionedEvent("VideoSti_Dialog_watch_loaded");
                    if (!cancelled) {
                        cancelled = false;
                        // Example: if getVideoPrepareTime() returns 5 the limit is 5000 ms, so an
                        // ad loaded 4200 ms after startTime is shown here and one loaded at 5300
                        // ms is left to timeoutRunnable.
                        long endtime = System.currentTimeMillis();
                        // only show the ad if it arrived before the timeout fired
                        if (endtime - startTime <= AdConfig.getVideoPrepareTime() * 1000) {
                            // Removing the pending timeout keeps timeoutRunnable from running the
                            // fallback once the ad is already on screen.
                            loadingView.removeCallbacks(timeoutRunnable);
                            loadingView.setVisibility(View.GONE);
                            FotoCollageApplication.stickerRewardAd.show(VideoStickerDialog.this.activity);
                            AdAnalytics.logVersionedEvent("VideoSti_Dialog_watch_show");
                            watchShownInTime = true;
                            wasRewardShown = true;
                            // Cleared when a reward ad is shown so only that ad's onReward can set
                            // it again.
                            pendingReward = false;
                        }
                    }
                }
            });

            // Reset before posting the timeout so a success from an earlier round cannot suppress
            // this round's fallback.
            watchShownInTime = false;
            // The delay is the prepare time in seconds times 1000; View.postDelayed runs the
            // runnable on the UI thread.
            loadingView.postDelayed(timeoutRunnable, AdConfig.getVideoPrepareTime() * 1000);
            loadingView.setVisibility(View.VISIBLE);
        } else if (FotoCollageApplication.stickerRewardAd.isLoading()) {
            AdAnalytics.logVersionedEvent("VideoSti_Dialog_watch_loading");
            FotoCollageApplication.stickerRewardAd.setLoadListener(new RewardAdManager.LoadListener() {
                @Override
                public void onLoaded() {
                    AdAnalytics.logVersionedEvent("VideoSti_Dialog_watch_loading_loaded");
                    if (!cancelled) {
                        cancelled = false;
                        long endtime = System.currentTimeMillis();
                        if (endtime - startTime <= AdConfig.getVideoPrepareTime() * 1000) {
                            // Cancels the loading-path timeout, the counterpart of the
                            // fresh-request one.
                            loadingView.removeCallbacks(loadingTimeoutRunnable);
                            loadingView.setVisibility(View.GONE);
                            FotoCollageApplication.stickerRewardAd.show(VideoStickerDialog.this.activity);
                            loadingShownInTime = true;
                            wasRewardShown = true;
                            pendingReward = false;
                            AdAnalytics.logVersionedEvent("VideoSti_Dialog_watch_loading_show");
                        }
                    }
                }
            });

            loadingShownInTime = false;
            loadingView.postDelayed(loadingTimeoutRunnable, AdConfig.getVideoPrepareTime() * 1000);
            loadingView.setVisibility(View.VISIBLE);
        } else if (FotoCollageApplication.stickerRewardAd.isLoaded()) {
            pendingReward = false;
            FotoCollageApplication.stickerRewardAd.show(VideoStickerDialog.this.activity);
            AdAnalytics.logVersionedEvent("VideoSti_Dialog_showvideo");
        }

    }

    /**
     * Shared gate for both load listeners and both timeout runnables: while it is true, none of
     * them shows an ad or the fallback.
     */
    boolean cancelled = false;

    // Runs when a freshly requested reward ad did not arrive in time.
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!cancelled) {
                loadingView.setVisibility(View.GONE);
                // An ad that finished loading just after the deadline is still shown here instead
                // of falling back.
                if (FotoCollageApplication.stickerRewardAd.isLoaded()) {
                    wasRewardShown = true;
                    FotoCollageApplication.stickerRewardAd.show(VideoStickerDialog.this.activity);
                    pendingReward = false;
                } else if (watchShownInTime == false) {
                    AdAnalytics.logVersionedEvent("VideoSti_Dialog_watch_loaded_timeout");
                    AdAnalytics.logVersionedEvent("VideoSti_Dialog_outtime");
                    showRewardFallback();
                    watchShownInTime = false;
                }

                cancelled = false;
            }
        }
    };

    // Runs when an already loading reward ad did not finish in time.
    public Runnable loadingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!cancelled) {
                loadingView.setVisibility(View.GONE);
                // A late-loaded ad is still shown rather than falling back.
                if (FotoCollageApplication.stickerRewardAd.isLoaded()) {
                    FotoCollageApplication.stickerRewardAd.show(VideoStickerDialog.this.activity);
                    // This path sets wasLoadingRewardShown, not wasRewardShown, marking a show from
                    // the loading branch.
                    wasLoadingRewardShown = true;
                    pendingReward = false;

                } else if (loadingShownInTime == false) {
                    AdAnalytics.logVersionedEvent("VideoSti_Dialog_watch_loading_timeout");
                    AdAnalytics.logVersionedEvent("VideoSti_Dialog_outtime");
                    showRewardFallback();
                    loadingShownInTime = false;
                }
            } else {
                // Clears a set cancelled flag so the next round's listeners and timeouts are not
                // blocked.
                cancelled = false;
            }
        }
    };


    /**
     * Binds every view from the activity's layout, hides the preview, gift and loading views,
     * wires the four buttons and registers the reward callback. The callback goes through a static
     * method on RewardAdManager, not on the stickerRewardAd instance that watchVideo may replace.
     */
    public void init(Activity activity) {
        this.activity = activity;

        applied = false;
        rootView = activity.findViewById(R.id.stickerGiftHintView);
        giftHintView = activity.findViewById(R.id.giftView1);
        dialogView = activity.findViewById(R.id.videoStickerDialog);
        loadingView = activity.findViewById(R.id.progressBar1);
        closeButton = activity.findViewById(R.id.closeButton);
        watchButton = activity.findViewById(R.id.watchButton);
        previewImage = activity.findViewById(R.id.stickerPreviewImage);

        giftView = activity.findViewById(R.id.giftView2);
        closeGiftButton = activity.findViewById(R.id.closeButton2);
        applyButton = activity.findViewById(R.id.applyButton);
        previewImageLarge = activity.findViewById(R.id.stickerPreviewImage2);
        // All three start hidden; show makes the preview dialog visible.
        dialogView.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.setVisibility(View.GONE);
                AdAnalytics.logVersionedEvent("VideoSti_Dialog_close1");
            }
        });

        closeGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftView.setVisibility(View.GONE);
                AdAnalytics.logVersionedEvent("VideoSti_Dialog_close2");
            }
        });

        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchVideo();
                AdAnalytics.logVersionedEvent("VideoSti_Dialog_watchclick");
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the gift view is hidden.
                applied = true;
                hideGift();
                AdAnalytics.logVersionedEvent("VideoSti_Dialog_applyclick");
            }
        });

        RewardAdManager.setCallback(new RewardAdManager.RewardCallback() {
            @Override
            public void close() {
                // Only a reward reported as earned, or one set by the interstitial fallback, saves
                // the unlock on close; if onReward reported false, the sticker stays locked.
                if (pendingReward) {
                    resetRewardView();
                    AdAnalytics.logVersionedEvent("VideoSti_Dialog_completevideo");
                }
            }

            @Override
            public void onShown() {

            }

            @Override
            public void onReward(boolean earned, String rewardType) {
                // Stores the result for close to read; showing the next reward ad clears it again.
                pendingReward = earned;
            }
        });
    }

    /**
     * A null res keeps the previous sticker and previews, and the dialog is shown either way. Both
     * image views receive the same source.
     */
    public void show(ImageRes res) {
        if (res != null) {
            currentRes = res;
            loadImage(res.getSource(FotoCollageApplication.getAppContext()), previewImage, R.drawable.image_default);
            loadImage(res.getSource(FotoCollageApplication.getAppContext()), previewImageLarge, R.drawable.image_default);
        }

        dialogView.setVisibility(View.VISIBLE);
        // Hides a spinner left over from an earlier watchVideo round.
        loadingView.setVisibility(View.GONE);
        AdAnalytics.logVersionedEvent("VideoSti_Show");
    }

    /**
     * Saves the unlock and hides both dialog views; reached only from the reward callback's close.
     */
    private void resetRewardView() {
        updateGiftView(false);
    }


    /**
     * Set by onReward and by the interstitial fallback, cleared whenever a reward ad is shown, and
     * read by close to decide whether to save the unlock.
     */
    private boolean pendingReward = false;

    // Falls back to an interstitial ad and grants the sticker anyway.
    private void showRewardFallback() {
        // needRefresh is true only when the fill ad is neither requesting nor ready, that is idle
        // with nothing loaded.
        boolean needRefresh = false;
        if (FotoCollageApplication.rewardFillAd.isRequesting() == false && FotoCollageApplication.rewardFillAd.isReady() == false) {
            needRefresh = true;
        }

        // A shown or idle fill ad is replaced by a fresh manager; loading starts only if AdConfig
        // allows it, so the new manager may stay empty.
        if (FotoCollageApplication.rewardFillAd.isShown() || needRefresh) {
            FotoCollageApplication.rewardFillAd = new InterstitialAdManager("rewardfill_intad", FotoCollageApplication.getAppContext());
            if (AdConfig.shouldShowRewardFillAd())
                FotoCollageApplication.rewardFillAd.loadNext();
        }

        // Both branches call updateGiftView(true), so the sticker is saved and the gift shown
        // whether or not the interstitial plays; only the ready branch also sets pendingReward.
        if (FotoCollageApplication.rewardFillAd.isReady()) {
            FotoCollageApplication.rewardFillAd.tryShow();
            pendingReward = true;
            updateGiftView(true);
        } else {
            updateGiftView(true);
        }

    }

    /**
     * Hides only the gift view; the preview dialog is left as it is.
     */
    public void hideGift() {
        giftView.setVisibility(View.GONE);
    }

}
