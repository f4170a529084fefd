/*
 * Builds analytics event names and sends plain events to Firebase Analytics and events with
 * parameter maps to Flurry. newUserToday, set by initNewUserFlag from the first-launch date stored
 * in prefs, chooses the "_new" or "_old" suffix. FotoCollageApplication calls initNewUserFlag
 * during onCreate. Ad and interstitial events are each sent twice to Firebase, once with the
 * suffix and once without. The Firebase context comes from the application's static context, so
 * these calls rely on the application's onCreate having run.
 */
package com.miribex.fotocollage.levelpart;

import com.flurry.android.FlurryAgent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.fotocollage.application.FotoCollageApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import prefs.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Firebase and Flurry event helpers. Most event names get a _new or _old suffix taken from
 * newUserToday.
 */
public class AdAnalytics {


    /**
     * A new formatter is built on each call in the default locale, so no SimpleDateFormat
     * instance, which is not thread-safe, is shared.
     */
    private static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Starts false, and nothing in this class sets it back to false once it is true.
     */
    public static boolean newUserToday;

    private static Context getContext() {
        return FotoCollageApplication.getAppContext();
    }

    @SuppressLint("MissingPermission")
    public static void logEvent(String eventName) {
        FirebaseAnalytics.getInstance(getContext()).logEvent(eventName, null);
    }

    public static void logVersionedEvent(String eventName) {
        // The null context is harmless because logEventWithSuffix ignores its context parameter
        // and uses getContext.
        logEventWithSuffix(null, eventName);
    }

    @SuppressLint("MissingPermission")
    public static void logEventWithSuffix(Context context, String eventName) {
        // Example: "save" is logged as "save_new" on the first-launch day and as "save_old"
        // afterwards.
        String suffix = "_new";
        if (!newUserToday) {
            suffix = "_old";
        }
        FirebaseAnalytics.getInstance(getContext()).logEvent(eventName + suffix, null);
    }

    /**
     * @param adName    插页广告名
     * @param location  展示的地方
     * @param eventName 事件
     */
    public static void logIntAdShow(String adName, String location, String eventName) {
        // Example: ("home", "edit", "show") gives "ck_intadshow_home_edit_show", logged once with
        // the suffix and once without.
        String name = "ck" + "_intadshow" + "_" + adName + "_" + location + "_" + eventName;
        logVersionedEvent(name);
        logEvent(name);
    }

    /**
     * The first launch stores today's date and sets the flag. A later launch sets it only when
     * today's yyyy-MM-dd string, in the default time zone, equals the stored date; otherwise the
     * flag stays false.
     */
    public static void initNewUserFlag(Context context) {
        Date now = new Date();
        String today = formatDate(now, "yyyy-MM-dd");
        String firstDate = PrefsStore.get(context, "temp", "firstdate");
        if (firstDate == null) {
            newUserToday = true;
            PrefsStore.put(context, "temp", "firstdate", today);
        } else {
            if (today.equals(firstDate)) {
                newUserToday = true;
            }
        }
    }

    public static void logAdEventWithoutExtra(String adName, String adType, String eventName) {
        logAdEvent(adName, adType, eventName, null);
    }

    public static void logAdEvent(String adName, String adType, String eventName, String extra) {
        String name = buildAdKey(adName, adType, eventName, extra);

        // Example: ("admob", "banner", "click", null) gives "ad_admob_all_click" and then
        // "AD_click", each logged with and without the suffix; "showfinish" skips the "AD_" event.
        String all = buildAdKey(adName, "all", eventName, extra);
        logVersionedEvent(all);
        logEvent(all);
        // eventName must be non-null here because equals is called on it.
        if (!eventName.equals("showfinish")) {
            all = buildAdKeyUpper(null, null, eventName, null);
            logVersionedEvent(all);
            logEvent(all);
        }
    }

    public static void logBitmapScale(Bitmap bitmap, String eventName) {
        if (bitmap == null)
            return;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            String value = "";
            if (height != 0 && width != 0) {
                // Integer division truncates the ratio. 1080x1920 gives 56, which is "9:16";
                // 1920x1080 gives 177, which is "16:9"; 1000x1500 gives 66, which is "2:3".
                // Unmatched ratios above 100 become "othersize_width" and those below become
                // "othersize_long". A zero side leaves the value empty.
                int widthHeightRatio = width * 100 / height;
                if (widthHeightRatio == 100) {
                    value = "1:1";
                } else if (widthHeightRatio == 66) {
                    value = "2:3";
                } else if (widthHeightRatio == 150) {
                    value = "3:2";
                } else if (widthHeightRatio == 75) {
                    value = "3:4";
                } else if (widthHeightRatio == 133) {
                    value = "4:3";
                } else if (widthHeightRatio == 80) {
                    value = "4:5";
                } else if (widthHeightRatio == 125) {
                    value = "5:4";
                } else if (widthHeightRatio == 177) {
                    value = "16:9";
                } else if (widthHeightRatio == 56) {
                    value = "9:16";
                } else if (widthHeightRatio > 100) {
                    value = "othersize_width";
                } else if (widthHeightRatio < 100) {
                    value = "othersize_long";
                }
            }
            Map<String, String> data = new HashMap<>();
            data.put("bitmap_scale", value);
            FlurryAgent.logEvent(eventName + (newUserToday ? "_new" : "_old"), data);
        } catch (Exception e) {
        }

    }

    public static void logCustomEvent(String name, String key, String value) {
        Map<String, String> data = new HashMap<>();
        data.put(key, value);
        FlurryAgent.logEvent(name + (newUserToday ? "_new" : "_old"), data);
    }

    public static void logLoadTime(long loadTime, String eventName) {
        // loadTime is a start timestamp in milliseconds. Example: 500 ms falls in "[0,1)", 25000
        // ms in "[2,3)", and 700000 ms in "[60,+∞)". A delta of zero or less sends an empty
        // bucket. This event gets no suffix.
        long deltaTime = System.currentTimeMillis() - loadTime;
        String bucket = "";
        if (deltaTime > 0) {
            if (deltaTime < 1000) {
                bucket = "[0,1)";
            } else if (deltaTime < 20000) {
                bucket = "[1,2)";
            } else if (deltaTime < 30000) {
                bucket = "[2,3)";
            } else if (deltaTime < 40000) {
                bucket = "[3,4)";
            } else if (deltaTime < 50000) {
                bucket = "[4,5)";
            } else if (deltaTime < 60000) {
                bucket = "[5,6)";
            } else if (deltaTime < 70000) {
                bucket = "[6,7)";
            } else if (deltaTime < 80000) {
                bucket = "[7,8)";
            } else if (deltaTime < 90000) {
                bucket = "[8,9)";
            } else if (deltaTime < 100000) {
                bucket = "[9,10)";
            } else if (deltaTime < 110000) {
                bucket = "[10,11)";
            } else if (deltaTime < 120000) {
                bucket = "[11,12)";
            } else if (deltaTime < 130000) {
                bucket = "[12,13)";
            } else if (deltaTime < 140000) {
                bucket = "[13,14)";
            } else if (deltaTime < 150000) {
                bucket = "[14,15)";
            } else if (deltaTime < 200000) {
                bucket = "[15,20)";
            } else if (deltaTime < 300000) {
                bucket = "[20,30)";
            } else if (deltaTime < 450000) {
                bucket = "[30,45)";
            } else if (deltaTime < 600000) {
                bucket = "[45,60)";
            } else {
                bucket = "[60,+∞)";
            }

        }
        Map<String, String> data = new HashMap<>();
        data.put("load_time", bucket);
        FlurryAgent.logEvent(eventName, data);
    }

    /**
     * @param adName    广告名
     * @param location  展示的地方
     * @param eventName 事件
     * @param extra     附加后缀
     */
    private static String buildAdKey(String adName, String location, String eventName, String extra) {
        // Null parts are skipped along with their underscore, so all-null arguments return just
        // "ad".
        String name = "ad";
        if (adName != null) {
            name = name + "_" + adName;
        }
        if (location != null) {
            name = name + "_" + location;
        }
        if (eventName != null) {
            name = name + "_" + eventName;
        }

        if (extra != null) {
            name = name + "_" + extra;
        }
        return name;
    }

    private static String buildAdKeyUpper(String adName, String location, String eventName, String extra) {
        // Same joining as buildAdKey but with the prefix "AD"; logAdEvent passes only eventName,
        // giving for example "AD_click".
        String name = "AD";
        if (adName != null) {
            name = name + "_" + adName;
        }
        if (location != null) {
            name = name + "_" + location;
        }
        if (eventName != null) {
            name = name + "_" + eventName;
        }
        if (extra != null) {
            name = name + "_" + extra;
        }

        return name;

    }
}
