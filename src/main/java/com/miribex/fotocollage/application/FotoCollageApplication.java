/*
 * Starts process-wide services when the app launches and holds static state that other classes
 * read and write. attachBaseContext installs MultiDex first. onCreate then chooses the default
 * home activity and reads the memory class. It collects the typefaces for InstaTextView and loads
 * the GPU native library. After that it starts the ad SDKs and remote config, marks the first
 * install in prefs, and initializes the analytics and ad config helpers. Remote config finishes
 * asynchronously, so homeActivityClass may be read as HomeActivity before the callback switches it
 * to HomeActivityNew. AppOpenManager fills appOpenAd and reads and resets showOpenAd.
 */
package com.miribex.fotocollage.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.applovin.sdk.AppLovinSdk;
import com.flurry.android.FlurryAgent;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.miribex.fotocollage.R;
import com.miribex.fotocollage.activity.HomeActivity;
import com.miribex.fotocollage.activity.HomeActivityNew;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.levelpart.AppOpenManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import adconfig.AdConfigManager;

import app.ads.InterstitialAdManager;
import app.ads.SaveInterstitialAdManager;

import appopen.AppOpenAd;

import core.CoreInit;

import events.EventConfig;
import analytics.EventLogger;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import font.FontManager;

import tracking.JsonEventLogger;

import magazine.MagazineConfig;

import prefs.PrefsDebug;
import prefs.PrefsStore;

import app.rate.RateUtils;

import ads2.RewardAdManager;

import startup.StartupInit;

import storage.StorageUtils;

import app.ads3.AdWaterfall;

import java.util.LinkedList;
import java.util.List;

import gpuimage.GPUImageNativeLibrary;

import org.obvivex.instatextview.textview.InstaTextView;

public class FotoCollageApplication extends Application {


    /**
     * Set at the start of onCreate and returned by getAppContext, so it is null until onCreate
     * runs; AdAnalytics reads its Firebase context from here.
     */
    static Context appContext;
    /**
     * 应用可用内存是否较小（memory class 不超过 32MB）
     */
    public static boolean lowMemory;
    /**
     * True for the whole process run when the "install_info"/"first" pref was anything other than
     * "1" at startup.
     */
    public static boolean firstInstall;
    /**
     * 是否展示全屏open屏广告
     */
    public static boolean showOpenAd = true;

    public static int unusedCount;
    public static InterstitialAdManager interstitialAd;
    public static SaveInterstitialAdManager saveInterstitialAd;
    public static InterstitialAdManager rewardFillAd;
    public static RewardAdManager rewardAd;
    public static app.ads2.RewardAdManager stickerRewardAd;
    public static AdWaterfall rewardedInterstitialAd;
    /**
     * Created and loaded by the AppOpenManager constructor near the end of onCreate; it is null
     * before that.
     */
    public static AppOpenAd appOpenAd;

    /**
     * Set to HomeActivity in onCreate. The remote config callback may later switch it to
     * HomeActivityNew, whenever that callback happens to complete.
     */
    public static Class<? extends Activity> homeActivityClass;

    //获取内存
    int memoryClass;
    /**
     * Holds the same per-app memory class value as memoryClass, in megabytes.
     */
    int heapMemoryClass;

    /**
     * Kept so the lifecycle observer built in onCreate stays referenced by the application.
     */
    private AppOpenManager appOpenManager;


    /**
     * Sends the user to the launcher home screen in a new task and then kills this process.
     * onCreate uses it when the GPU native library throws an Error.
     */
    public static void restartToHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files are loadable by the time
        // onCreate needs them.
        MultiDex.install(base);
    }

    void initRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Returning here leaves homeActivityClass at HomeActivity.
        if (remoteConfig == null) {
            return;
        }
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Cache expiration of 2 * 60 * 60 = 7200 seconds. Values fetched less than two hours ago
        // are reused without a network request. A successful fetch is activated first.
        remoteConfig.fetch(2 * 60 * 60)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // The callback runs only after activation completes, so getValue reads the
                        // newly fetched value rather than the previous one.
                        remoteConfig.activate().addOnCompleteListener(activated -> onRemoteConfigFetched(remoteConfig, activated));
                    } else {
                        onRemoteConfigFetched(remoteConfig, task);
                    }
                });
    }

    /**
     * Runs asynchronously after the fetch, and after activation when the fetch succeeded. home_test
     * is read even when the fetch failed, so the defaults or the previously activated value decide
     * the home screen.
     */
    private static void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig, Task<?> task) {
        // The literal comes first, so a null value cannot throw. Any value except "1" leaves the
        // class unchanged, and nothing here sets it back to HomeActivity.
        if ("1".equals(FirebaseRemoteConfig.getInstance().getValue("home_test").asString())) {
            FotoCollageApplication.homeActivityClass = HomeActivityNew.class;
        }
    }

    /**
     * 追踪 Install Referrer 信息（来源归因）
     */
    void trackInstallReferrer() {
        // Called only on first install, from onCreate.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        // Only response code OK reads a referrer. A RemoteException from getInstallReferrer() leaves the referrer
        // null, and it is still logged.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(final int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:

                        String referrer = null;
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        if (response != null) {
                            referrer = response.getInstallReferrer();
                        }

                        // The referrer is only written to the log under tag "hhh" and is not
                        // passed to any analytics call.
                        Log.e("hhh", "referrer:" + referrer);

                        referrerClient.endConnection();

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        referrerClient.endConnection();

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        referrerClient.endConnection();

                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: restartToHome, called later in onCreate, is passed this context, and
        // AdAnalytics reads it through getAppContext.
        appContext = getApplicationContext();

        //设置首页Activity
        homeActivityClass = HomeActivity.class;

        //获取内存
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            memoryClass = am.getMemoryClass(); //返回长度单位为兆
            // Example: a memory class of 32 sets lowMemory to true, and 48 leaves it false. If the
            // service is null, lowMemory stays false and memoryClass stays 0.
            lowMemory = am.getMemoryClass() <= 32;//以mb为单位
        }

        //得到整个手机内存
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
            heapMemoryClass = am.getMemoryClass();
        }

        RateUtils.markFirstOpen();

        // Fonts whose typeface is null are skipped, so the list given to InstaTextView can be
        // shorter than count.
        List<Typeface> typefaces = new LinkedList<Typeface>();
        FontManager fontManager = new FontManager(this);
        int count = fontManager.getCount();
        for (int i = 0; i < count; i++) {
            Typeface typeface = fontManager.getRes(i).getTypeface(getApplicationContext());
            if (typeface != null) {
                typefaces.add(typeface);
            }
        }

        InstaTextView.setTfList(typefaces);


        try {
            // An Exception here is swallowed and startup continues. An Error restarts to the home
            // screen, and the return skips the rest of onCreate.
            GPUImageNativeLibrary.initGpuNativeLibrary(this);
        } catch (Exception e) {

        } catch (Error e) {
            restartToHome(appContext);
            return;
        }


        try {
            // Both calls share one try, so an exception from MobileAds.initialize also skips
            // remote config, and the home activity stays HomeActivity.
            MobileAds.initialize(this);
            initRemoteConfig();
        } catch (Exception ignored) {
        }
        // The mediation provider is set before initializeSdk. The initialization listener does
        // nothing.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
        String firstString = PrefsStore.get(this, "install_info", "first");
        // A missing or non-"1" value counts as first install. Writing "1" makes every later launch
        // skip the badge defaults and the referrer tracking.
        if (firstString == null || !firstString.equals("1")) {
            firstInstall = true;
            // 默认有new标识的icon
            PrefsStore.put(this, "IconNew", "bgNew", "true");
            PrefsStore.put(this, "IconNew", "homeNew_collage", "true");
            PrefsStore.put(this, "IconNew", "stickerNew", "true");
            PrefsStore.put(this, "install_info", "first", "1");
            trackInstallReferrer();
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        CoreInit.init(this);
        PrefsDebug.setDebug(false);
        StartupInit.init(this);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_API_KEY");

        EventLogger.init(this);
        // Sets AdAnalytics.newUserToday, so suffixed events logged before this line end in "_old".
        AdAnalytics.initNewUserFlag(this);
        // Registers the activity and process lifecycle observers and creates and loads the shared
        // app open ad.
        appOpenManager = new AppOpenManager(this);
        // Example: a root path "/storage/x" gives "/storage/x/.squaremaker/Mag/".
        MagazineConfig.rootPath = StorageUtils.getRootPath(getApplicationContext()) + "/.squaremaker/Mag/";

        EventLogger.logEvent("Inapp");

        try {
            new EventConfig()
                    .load(this);
            // Shares a try with EventConfig.load, so a failure there skips loading the local ad
            // JSON and setting version 27.
            AdConfigManager.getInstance().loadLocal(appContext, "ad_json_local.json");
            AdConfigManager.getInstance().setVersion(27);
        } catch (Exception e) {
        }

        JsonEventLogger.init(this);
    }

    /**
     * Returns null if called before onCreate.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
