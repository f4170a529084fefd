/*
 * Runs a countdown dialog that offers a rewarded video for one resource, then plays the app-wide
 * AdWaterfall rewarded ad and stores the resource as earned in PrefsStore. init must bind the
 * views and the ad listener first. show then stores the resource and starts a countdown that ticks
 * each second while the dialog is visible, and ends in startVideo. startVideo branches on the ad's
 * state: it requests a fresh ad, waits for one already loading, or plays one already loaded; a
 * timeout task grants the reward anyway if no ad arrives in time. The static flags
 * MagMaterialLib.exitRequested and ThemeActivity.backConsumed cancel pending shows, and
 * rewardPending carries the reward result from onRewarded to close.
 */
package app.videoad;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ads2.AdConfig;

import app.ads3.AdWaterfall;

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

/**
 * Drives views that already exist in the host activity's layout; it creates no views, and only
 * toggles their visibility and text.
 */
public class RewardVideoDialog {
    //选择是否展示了激励视频
    public static boolean videoShown=false;
    /**
     * Set true only by loadingTimeoutTask, when the ad has finished loading by the deadline and is
     * shown from there.
     */
    public static boolean videoLoadingShown=false;
    /**
     * Static, so it is shared by every instance, and only init resets it. Trace from 5: ticks at
     * 1, 2, 3 and 4 s show 4, 3, 2 and 1, and the tick at 5 s starts the video.
     */
    public static int countdownSeconds = 5;
    private Activity activity;
    View dialogView;
    View preparingView;
    View noThanksButton;
    ImageView topImage;
    TextView countdownText;
    View giftView;
    View closeButton;
    View applyButton;
    ImageView bottomImage;
    //是否处于ves模式
    boolean vesMode;
    //使用贴纸
    private MagRes magRes;
    //使用了贴纸
    public boolean applyClicked=false;
    /**
     * Set true when the fresh-request completion shows the ad before the deadline, so the timeout
     * task does not also hand out the gift.
     */
    public boolean watchShownInTime=false;
    /**
     * Same role as watchShownInTime, for the branch that waits on an ad already loading.
     */
    public boolean loadingShownInTime=false;
    /**
     * Posted on preparingView after a fresh ad request, so it runs on the UI thread once the
     * fallback delay has passed.
     */
    public Runnable loadedTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.i("zhangsantag","展示完preparing");

            Log.i("zhangsan","isBackKeyCode="+MagMaterialLib.exitRequested+
                    ";isBackKeyCode2="+ThemeActivity.backConsumed);
            preparingView.setVisibility(View.GONE);
            // If the user exited or pressed back, nothing is shown and both flags stay set, which
            // also blocks any later completion callback.
            if(!MagMaterialLib.exitRequested&&!ThemeActivity.backConsumed){
                Log.i("zhangsan","满足条件,lyVideoPreparview gone");
                // If the ad is loaded by the deadline, it is still played here, even when the
                // completion callback has not fired yet.
                if (FotoCollageApplication.rewardedInterstitialAd.isLoaded()) {
                    videoShown = true;
                    FotoCollageApplication.rewardedInterstitialAd.show(activity);
                    rewardPending = false;
                }else if(!watchShownInTime){
                    AdAnalytics.logVersionedEvent("VideoInt_Dialog_watch_loaded_timeout");
                    AdAnalytics.logVersionedEvent("VideoInt_Dialog_outtime");
                    // No ad arrived in time, so the resource is saved as earned without a video
                    // and the gift panel is shown instead.
                    finishReward(true);
                    watchShownInTime=false;
                }
                // Cleared only inside this branch, so the next attempt starts without a stale exit
                // or back signal.
                MagMaterialLib.exitRequested=false;
                ThemeActivity.backConsumed=false;
            }

        }
    };
    /**
     * Deadline task for the branch that waits on a load already in progress; it mirrors
     * loadedTimeoutTask but reports separate analytics events.
     */
    public Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.i("zhangsantag","展示完preparing");
            preparingView.setVisibility(View.GONE);
            if(!MagMaterialLib.exitRequested&&!ThemeActivity.backConsumed){
                if (FotoCollageApplication.rewardedInterstitialAd.isLoaded()) {
                    FotoCollageApplication.rewardedInterstitialAd.show(activity);
                    videoLoadingShown = true;
                    rewardPending = false;
                }else if(!loadingShownInTime){
                    AdAnalytics.logVersionedEvent("VideoInt_Dialog_watch_loading_timeout");
                    AdAnalytics.logVersionedEvent("VideoInt_Dialog_outtime");
                    finishReward(true);
                    loadingShownInTime = false;

                }
                MagMaterialLib.exitRequested=false;
                ThemeActivity.backConsumed=false;
            }

        }
    };
    /**
     * Written by the listener's onRewarded and read in close. Each show resets it first, so a
     * reward from an earlier ad cannot be granted again.
     */
    private boolean rewardPending = false;

    //显示给视频image加载
    public static void loadImage(String image_url, ImageView imageView, int defaultResourceId) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(defaultResourceId)
                .error(defaultResourceId)
                .priority(Priority.HIGH)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        WeakReference<ImageView> imageViewRef = new WeakReference<ImageView>(imageView);
        // Glide is bound to the application context, so the request follows the application's
        // lifecycle and not the activity's.
        Glide.with(FotoCollageApplication.getAppContext()).load(image_url).apply(options).into(imageViewRef.get());
    }

    /**
     * Always saves magRes as earned first, so show must have been called with a non-null resource.
     * true means a timeout: the dialog is hidden and the gift panel shown. false means a completed
     * video: both panels are hidden.
     */
    private void finishReward(boolean videoTimeout) {
        saveEarned(magRes);
        if(videoTimeout){
            dialogView.setVisibility(View.GONE);
            giftView.setVisibility(View.VISIBLE);
            AdAnalytics.logVersionedEvent("VideoInt_Dialog_gift");
        }else{
            dialogView.setVisibility(View.GONE);
            giftView.setVisibility(View.GONE);
            hideGift();
        }
    }

    /**
     * Reads the per-resource flag that saveEarned writes. A missing value or anything other than
     * the string "true" counts as not earned.
     */
    public boolean isEarned(MagRes resource) {
        String earned = PrefsStore.getValue(FotoCollageApplication.getAppContext(), "videores_user_earned", resource.getResName());
        return earned != null && earned.equals("true");
    }

    /**
     * Must run before show or startVideo, because every view field and the ad listener are set
     * here.
     */
    public void init(final Activity activity,boolean vesMode) {
        this.activity = activity;
        this.vesMode = vesMode;
        applyClicked = false;
        dialogView = activity.findViewById(R.id.dialog_videointad);
        preparingView=activity.findViewById(R.id.lyVideoPreparview);
        noThanksButton = activity.findViewById(R.id.nothanks_btn);
        topImage = (ImageView) activity.findViewById(R.id.video_top);
        countdownText = (TextView) activity.findViewById(R.id.video_countdown);
        giftView = activity.findViewById(R.id.dialog_videogift);
        closeButton = activity.findViewById(R.id.close_btn2);
        applyButton = activity.findViewById(R.id.apply_btn);
        bottomImage = (ImageView) activity.findViewById(R.id.video_bottom);
        // Hides all three panels, so no state left from a previous use stays on screen.
        dialogView.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        preparingView.setVisibility(View.GONE);
        // countdownSeconds is static and only reset here, so calling show again without init goes
        // straight to startVideo after one tick.
        countdownSeconds = 5;
        countdownText.setText("Video Starting in " + countdownSeconds + " seconds");
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog is hidden. The countdown then stops by itself, because each tick
                // checks that the dialog is visible.
                dialogView.setVisibility(View.GONE);
                AdAnalytics.logVersionedEvent("VideoInt_Dialog_nothanks");

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftView.setVisibility(View.GONE);
                AdAnalytics.logVersionedEvent("VideoInt_Dialog_close2");

            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays true until the next init, so callers can check whether the user chose to
                // apply the rewarded resource.
                applyClicked=true;
                hideGift();
                AdAnalytics.logVersionedEvent("VideoInt_Dialog_applyclick");

            }
        });
        AdWaterfall.setListener(new AdWaterfall.AdCallback() {
            @Override
            public void onShown() {

            }

            @Override
            public void onRewarded(boolean isEarned, String adId) {
                // The ad reports whether the reward was earned. It is only acted on when the ad
                // closes.
                RewardVideoDialog.this.rewardPending = isEarned;
            }

            @Override
            public void close() {
                // A reward is granted only if it was earned; grantReward saves the resource and
                // hides both panels.
                if (RewardVideoDialog.this.rewardPending){
                    grantReward();
                    AdAnalytics.logVersionedEvent("VideoInt_Dialog_completevideo");
                }
            }
        });
    }


    public void show(MagRes resource) {
        // With null, the earlier resource and images are kept, and a later reward applies to that
        // earlier resource.
        if (resource != null) {
            this.magRes = resource;
            loadImage(resource.getImage(), topImage, R.drawable.loading_template_thumb_failed);
            loadImage(resource.getImage(), bottomImage, R.drawable.loading_template_thumb_failed);
        }
        dialogView.setVisibility(View.VISIBLE);
        preparingView.setVisibility(View.GONE);
        // Each call starts its own tick chain on a new Handler.
        startCountdown();

        if (vesMode)
            AdAnalytics.logVersionedEvent("VESInt_window_show");
        else
            AdAnalytics.logVersionedEvent("VideoInt_show");
    }

    public void startVideo() {
        //判断当没有网络的时候，返回提示
        if (!NetworkUtil.isConnected(activity)) {
            Toast.makeText(activity, "No Internet connection. Please try later.", Toast.LENGTH_SHORT).show();
            AdAnalytics.logVersionedEvent("VideoInt_Dialog_nonet");
            return;
        }
        // Before the app-wide managers are set up there is no ad to request or show.
        if (FotoCollageApplication.rewardedInterstitialAd == null) return;
        // Captured before the request, so the deadline checks in the callbacks measure the whole
        // load time.
        final long startTime = System.currentTimeMillis();//获取开始时间
        if ((FotoCollageApplication.rewardedInterstitialAd != null) && !FotoCollageApplication.rewardedInterstitialAd.isLoading() && !FotoCollageApplication.rewardedInterstitialAd.isLoaded()) {
            Log.i("zhangsantag","既没有loading也没有loaded");
            //调用广告预加载
            AdAnalytics.logVersionedEvent("VideoInt_Dialog_watch_request");
            // Replaces the app-wide ad object with a new waterfall for this placement, reusing the
            // old object's context.
            FotoCollageApplication.rewardedInterstitialAd = new AdWaterfall("base_rewardintad",FotoCollageApplication.rewardedInterstitialAd.getContext());
            FotoCollageApplication.rewardedInterstitialAd.loadNextAd();
            FotoCollageApplication.rewardedInterstitialAd.setCompletionListener(new AdWaterfall.CompletionListener() {

                @Override
                public void onCompleted() {
                    AdAnalytics.logVersionedEvent("VideoInt_Dialog_watch_loaded");
                    //视频加载成功后，应该及时判断 视频加载是否超时，或用户手动关掉
                    if(MagMaterialLib.exitRequested||ThemeActivity.backConsumed) {
                        return;
                    }
                    MagMaterialLib.exitRequested=false;
                    ThemeActivity.backConsumed=false;
                    // With a fallback of 8, a completion at 7.5 s shows the ad. A completion at
                    // 8.2 s is ignored, because the timeout task has already run at 8 s.
                    if (System.currentTimeMillis() - startTime <=  AdConfig.getVideoPrepareTimeFallback()*1000){

                        // Cancels the deadline task, so it does not also show the ad or grant the
                        // gift.
                        preparingView.removeCallbacks(loadedTimeoutTask);
                        preparingView.setVisibility(View.GONE);
                        FotoCollageApplication.rewardedInterstitialAd.show(activity);
                        AdAnalytics.logVersionedEvent("VideoInt_Dialog_watch_show");
                        watchShownInTime = true;
                        videoShown = true;
                        rewardPending = false;//记得置为false
                    }

                }
            });
            Log.i("zhangsantag","展示preparing");
            watchShownInTime = false;
            // The deadline in milliseconds is the configured fallback in seconds times 1000;
            // preparingView stays visible until the task or the completion hides it.
            preparingView.postDelayed(loadedTimeoutTask, AdConfig.getVideoPrepareTimeFallback()*1000);
            preparingView.setVisibility(View.VISIBLE);

        } else if (FotoCollageApplication.rewardedInterstitialAd.isLoading()) {//如果是正在loading
            AdAnalytics.logVersionedEvent("VideoInt_Dialog_watch_loading");
            Log.i("zhangsantag","正在loading");
            //视频加载中，应该及时判断用户是否手动关掉
            FotoCollageApplication.rewardedInterstitialAd.setCompletionListener(new AdWaterfall.CompletionListener() {

                @Override
                public void onCompleted() {
                    AdAnalytics.logVersionedEvent("VideoInt_Dialog_watch_loading_loaded");
                    //视频加载成功后，应该及时判断 视频加载是否超时，或用户手动关掉
                    if(MagMaterialLib.exitRequested||ThemeActivity.backConsumed) {
                        return;
                    }
                    MagMaterialLib.exitRequested=false;
                    ThemeActivity.backConsumed=false;
                    if (System.currentTimeMillis() - startTime <=  AdConfig.getVideoPrepareTimeFallback()*1000){
                        preparingView.removeCallbacks(loadingTimeoutTask);
                        preparingView.setVisibility(View.GONE);
                        FotoCollageApplication.rewardedInterstitialAd.show(activity);
                        loadingShownInTime = true;
                        videoShown = true;
                        rewardPending = false;//记得置为false
                        AdAnalytics.logVersionedEvent("VideoInt_Dialog_watch_loading_show");
                    }

                }
            });
            Log.i("zhangsantag","展示preparing");
            loadingShownInTime = false;
            preparingView.postDelayed(loadingTimeoutTask, AdConfig.getVideoPrepareTimeFallback()*1000);
            preparingView.setVisibility(View.VISIBLE);

        } else if (FotoCollageApplication.rewardedInterstitialAd.isLoaded()) {
            //已经有广告被加载出来了 直接播放
            rewardPending = false;//记得置为false
            FotoCollageApplication.rewardedInterstitialAd.show(activity);
            AdAnalytics.logVersionedEvent("VideoInt_Dialog_showvideo");
        }
    }

    public void startCountdown() {
        countdownText.setVisibility(View.VISIBLE);
        // A Handler created without a looper argument uses the calling thread's looper, so init
        // and show are expected to run on the UI thread.
        final Handler timerHandler = new Handler();
        //1秒之后 启动倒计时的run方法
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the dialog has been hidden, for example by No Thanks, the chain ends without
                // reposting and the video never starts.
                if (dialogView.getVisibility() == View.VISIBLE) {
                    Log.i("zhangsantag","弹窗可见");
                    if (countdownSeconds > 1) {
                        Log.i("zhangsantag","timer>1,timer"+countdownSeconds);
                        countdownSeconds--;
                        countdownText.setText("Video Starting in " + countdownSeconds + " seconds");
                        timerHandler.postDelayed(this, 1000);
                        Log.i("zhangsantag","延时1s：");
                    } else {
                        Log.i("zhangsantag","timer = 1");
                        countdownText.setVisibility(View.GONE);
                        Log.i("zhangsantag","准备展示激励视频");
                        // The last tick hides the countdown text and hands over to startVideo
                        // while the dialog is still visible.
                        startVideo();
                    }
                }
            }
        }, 1000);
    }

    //拿到一个奖励  ，保存之
    private void grantReward() {
        finishReward(false);
    }

    private void saveEarned(MagRes resource) {
        // Keyed by resource name under one shared preference group, so each resource has its own
        // earned flag, which isEarned reads.
        PrefsStore.setValue(FotoCollageApplication.getAppContext(), "videores_user_earned", resource.getResName(), "true");
    }

    /**
     * Also called by the apply button and by the non-timeout path of finishReward.
     */
    public void hideGift() {
        giftView.setVisibility(View.GONE);
    }

}
