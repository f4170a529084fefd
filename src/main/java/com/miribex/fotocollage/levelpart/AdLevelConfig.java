/*
 * Reads ad settings from two JSON documents, one for general ads and one for reward ads, and turns
 * them into integers or into AdPool objects. Each public getter loads its document afresh on every
 * call through loadAdConfigJson or loadRewardConfigJson, parses it with org.json and falls back to
 * a fixed default when the document is missing or a key cannot be parsed. The loaders take the
 * text from Firebase Remote Config, or from the built-in default strings when useTestConfig is
 * set, and record which one they used in configSource. Callers share these static fields, so
 * changing useTestConfig switches the source for every later call.
 */
package com.miribex.fotocollage.levelpart;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

/**
 * All members are static; no state is cached between calls apart from configSource and
 * useTestConfig.
 */
public class AdLevelConfig {
    /**
     * Set to 0 when a loader returns a built-in default string and to 1 when it returns remote
     * text; a load that yields null leaves the previous value in place.
     */
    public static int configSource = 1;
    /**
     * Returned by loadAdConfigJson only while useTestConfig is true. Each ad module such as
     * gallery_banner holds group_count plus group1..groupN objects, and each group holds
     * group_rate, level_count and level1..levelN entries of the form "network,unitId".
     */
    public static String defaultAdConfigJson = "{\n  \"overtimes\": {\n    \"fb_banner\": 60,\n    \"fb_native\": 60,\n    \"fb_int\": 60,\n    \"admob_banner\": 60,\n    \"admob_native\": 60,\n    \"admob_int\": 60,\n    \"admob_appopen\": 60\n  },\n  \"dismiss_after_click\": {\n    \"fb_banner\": 1,\n    \"fb_native\": 1,\n    \"admob_banner\": 1,\n    \"admob_native\": 1\n  },\n  \"reload_after_click\": {\n    \"fb_banner\": 1,\n    \"fb_native\": 1,\n    \"fb_int\": 1,\n    \"admob_banner\": 1,\n    \"admob_native\": 1,\n    \"admob_int\": 1\n  },\n  \"intad_config\": {\n    \"Inter_user_enter_back\": 3,\n    \"Inter_showtimes_enter_back\": 0,\n    \"Inter_maxcount_enter_back\": 16,\n    \"BackIn_Rate\": 100,\n    \"ENterIn_Rate\": 100,\n    \"Inter_user_save\": 3,\n    \"Inter_showtimes_save\": 0,\n    \"Inter_maxcount_save\": 100,\n    \"SaveIn_Rate\": 100,\n    \"SaveIn_norate\": 1,\n    \"AllInter_firstshow\": 1,\n    \"Allinter_showtimes\": 0,\n    \"fb_coverview_delay_time\": 1500\n  },\n  \"appopenad_config\": {\n    \"appopenad_user\": 3,\n    \"appopenad_showtimes\": 0,\n    \"appopenad_maxcount\": 6,\n    \"appopenad_load_rate\": 100\n  },\n  \"nativead_config\": {\n    \"admobzj_coverview_delay_time\": 5,\n    \"maxzj_coverview_delay_time\": 5,\n    \"fb_coverview_delay_time\": 5\n  },\n  \"bannerad_config\": {\n    \"Gallery_Rate\": 100,\n    \"admobzj_coverview_delay_time\": 5,\n    \"maxzj_coverview_delay_time\": 5,\n    \"fb_coverview_delay_time\": 5\n  },\n  \"rewardad_config\": {\n    \"show_fill_intad\": 0,\n    \"show_fill_intad_after_rewardnofill\": 0,\n    \"video_prepartime\": 10\n  },\n  \"base_rewardad_sticker\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"2\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/5224354917\",\n      \"level2\": \"facebook,YOUR_PLACEMENT_ID\"\n    }\n  },\n  \"rewardfill_intad\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"2\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/1033173712\",\n      \"level2\": \"facebook,YOUR_PLACEMENT_ID\"\n    }\n  },\n  \"gallery_banner\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"1\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/6300978111\",\n      \"level2\": \"applovin,636b16b44108d7ed\",\n      \"level3\": \"facebook,YOUR_PLACEMENT_ID\"\n    }\n  },\n  \"editor_banner\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"1\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/6300978111\",\n      \"level2\": \"applovin,636b16b44108d7ed\",\n      \"level3\": \"facebook,YOUR_PLACEMENT_ID\"\n    }\n  },\n  \"share_native\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"1\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/2247696110\",\n      \"level2\": \"facebook,YOUR_PLACEMENT_ID\"\n    }\n  },\n  \"base_intad\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"1\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/1033173712\",\n      \"level2\": \"applovin,15d587dbc39d09f6\"\n    }\n  },\n  \"base_intad_save\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"1\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/1033173712\",\n      \"level2\": \"applovin,15d587dbc39d09f6\"\n    }\n  },\n  \"base_appopenad\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"1\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/3419835294\"\n    }\n  }\n}\n\n";
    /**
     * Same layout as defaultAdConfigJson but read by the reward getters; its rewardad_config and
     * rewardint_config set show_fill_intad_after_rewardnofill to 100.
     */
    public static String defaultRewardConfigJson = "{\n  \"overtimes\": {\n    \"admob_rewardint\": 60,\n    \"admob_reward\": 60\n  },\n  \"rewardad_config\": {\n    \"show_fill_intad\": 1,\n    \"show_fill_intad_after_rewardnofill\": 100,\n    \"video_prepartime\": 10\n  },\n  \"rewardint_config\": {\n    \"show_fill_intad\": 1,\n    \"show_fill_intad_after_rewardnofill\": 100,\n    \"video_prepartime\": 10\n  },\n  \"base_rewardad\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"2\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/5224354917\",\n      \"level2\": \"facebook,YOUR_PLACEMENT_ID\"\n    }\n  },\n  \"rewardfill_intad\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"2\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/1033173712\",\n      \"level2\": \"facebook,YOUR_PLACEMENT_ID\"\n    }\n  },\n  \"base_rewardintad\": {\n    \"group_count\": \"1\",\n    \"group1\": {\n      \"group_rate\": \"100\",\n      \"level_count\": \"1\",\n      \"level1\": \"admob,ca-app-pub-3940256099942544/5354046379\"\n    }\n  }\n}\n\n";
    /**
     * When true, both loaders ignore the remote text and return the built-in defaults.
     */
    public static boolean useTestConfig = false;

    /*
     * 函数作用：检测是否已过去1小时
     * last: 上次保存的时间戳（毫秒）
     * now:  当前时间戳（毫秒）
     */
    public static boolean isHourElapsed(long last, long now) {
        // 1小时 = 3600000 毫秒
        return now - last >= 3600000L;
    }

    /**
     * Returns the overtimes value for id, in whatever unit the JSON uses (the defaults hold 60).
     * Numbers stored as JSON ints still parse, because optString turns 60 into "60"; an unknown id
     * makes optString return "", parseInt throws, and the catch gives 35.
     */
    public static int getAdOvertime(Context context, String id) {
        String configJson = loadAdConfigJson();
        // No config at all, either because the remote value is empty or because loading threw,
        // yields the same 35 as a bad key.
        if (configJson == null || configJson.length() <= 0) {
            return 35;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonOver = jsonRoot.getJSONObject("overtimes");
            String strtime = jsonOver.optString(id);
            return Integer.parseInt(strtime);
        } catch (Exception e) {
            return 35;
        }
    }

    /**
     * Reads one key of nativead_config; a missing document, section or key, or a non-integer
     * value, all give 0, so callers cannot tell "configured as 0" from "not configured".
     */
    public static int getNativeAdConfig(String id) {
        String configJson = loadAdConfigJson();
        if (configJson == null || configJson.length() <= 0) {
            return 0;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonCfg = jsonRoot.getJSONObject("nativead_config");
            String cfg = jsonCfg.optString(id);
            return Integer.parseInt(cfg);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads one key of appopenad_config, with 0 for any missing or unparsable value.
     */
    public static int getAppOpenAdConfig(String id) {
        String configJson = loadAdConfigJson();
        if (configJson == null || configJson.length() <= 0) {
            return 0;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonCfg = jsonRoot.getJSONObject("appopenad_config");
            String cfg = jsonCfg.optString(id);
            return Integer.parseInt(cfg);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads dismiss_after_click for id. The fallback here is 1 rather than 0, so an id absent from
     * the section is treated the same as one set to 1.
     */
    public static int getDismissAfterClick(Context context, String id) {
        String configJson = loadAdConfigJson();
        if (configJson == null || configJson.length() <= 0) {
            return 1;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonCfg = jsonRoot.getJSONObject("dismiss_after_click");
            String cfg = jsonCfg.optString(id);
            return Integer.parseInt(cfg);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Reads reload_after_click for id, again with 1 as the fallback for a missing document,
     * section or key.
     */
    public static int getReloadAfterClick(Context context, String id) {
        String configJson = loadAdConfigJson();
        if (configJson == null || configJson.length() <= 0) {
            return 1;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonCfg = jsonRoot.getJSONObject("reload_after_click");
            String cfg = jsonCfg.optString(id);
            return Integer.parseInt(cfg);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Reads one key of bannerad_config, such as Gallery_Rate, with 0 on any failure.
     */
    public static int getBannerAdConfig(String id) {
        String configJson = loadAdConfigJson();
        if (configJson == null || configJson.length() <= 0) {
            return 0;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonCfg = jsonRoot.getJSONObject("bannerad_config");
            String cfg = jsonCfg.optString(id);
            return Integer.parseInt(cfg);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads one key of intad_config. With the default document, "Inter_maxcount_enter_back" gives
     * 16 and an unknown key gives 0.
     */
    public static int getIntAdConfig(String id) {
        String configJson = loadAdConfigJson();
        if (configJson == null || configJson.length() <= 0) {
            return 0;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonCfg = jsonRoot.getJSONObject("intad_config");
            String cfg = jsonCfg.optString(id);
            return Integer.parseInt(cfg);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Unlike the getters above, reads from the reward document, taking its rewardad_config
     * section; failures give 0.
     */
    public static int getRewardAdConfig(String id) {
        String configJson = loadRewardConfigJson();
        if (configJson == null || configJson.length() <= 0) {
            return 0;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonCfg = jsonRoot.getJSONObject("rewardad_config");
            String cfg = jsonCfg.optString(id);
            return Integer.parseInt(cfg);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds the AdPool for one module of the general ad document. An empty pool is returned when
     * there is no document, and any parse failure stops the loop but keeps the groups already
     * added, so a caller can receive a partly filled pool.
     */
    public static AdPool getAdGroupConfig(Context context, String moduleName) {
        AdPool adPool = new AdPool(moduleName);
        String configJson = loadAdConfigJson();
        if (configJson == null || configJson.length() <= 0) {
            return adPool;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonModule = jsonRoot.getJSONObject(moduleName);
            // A missing group_count makes optString return "" and parseInt throw, leaving the pool
            // with no groups and no group count set.
            int iGroupCount = Integer.parseInt(jsonModule.optString("group_count"));
            adPool.setGroupCount(iGroupCount);
            for (int iGroup = 0; iGroup < iGroupCount; iGroup++) {
                AdPool.AdGroup adGroup = new AdPool.AdGroup();
                // Group ids and JSON keys are 1-based, so iGroup 0 reads "group1".
                adGroup.setId(iGroup + 1);
                JSONObject jsonGroup = jsonModule.getJSONObject("group" + (iGroup + 1));
                String groupRate = jsonGroup.optString("group_rate");
                adGroup.setWeight(Integer.parseInt(groupRate));
                // A group is enabled unless bottom_fill is exactly "0"; when the key is absent,
                // optString gives "", which is not "0", so the group counts as enabled.
                boolean bottomFill = !jsonGroup.optString("bottom_fill").equals("0");
                adGroup.setEnabled(bottomFill);
                String levelCountText = jsonGroup.optString("level_count");
                int levelCount = Integer.parseInt(levelCountText);
                // The group's priority is its level count, so a group listing two levels gets
                // priority 2.
                adGroup.setPriority(levelCount);
                // Only level1..level_count are read. In the default gallery_banner, level_count is
                // "1", so just level1 becomes a unit and level2 and level3 are skipped.
                for (int level = 0; level < levelCount; level++) {
                    AdPool.AdUnit adUnit = new AdPool.AdUnit();
                    String strUnit = jsonGroup.optString("level" + (level + 1));
                    // An entry without a comma leaves nameId with one element, so nameId[1]
                    // throws. The catch then ends parsing, and the group being built is lost
                    // because addGroup runs only after this loop; text after a second comma is
                    // ignored.
                    String[] nameId = strUnit.split(",");
                    adUnit.setName(nameId[0]);
                    adUnit.setUnitId(nameId[1]);
                    adUnit.setEnabled(bottomFill);
                    // Unit priority is its 1-based level, and its weight is the 1-based group
                    // number, not group_rate. For example, the only unit of group1 gets priority 1
                    // and weight 1, while the group itself gets weight 100.
                    adUnit.setPriority(level + 1);
                    adUnit.setWeight(iGroup + 1);
                    adGroup.addItem(adUnit);
                }
                adPool.addGroup(adGroup);
            }
        } catch (Exception e) {
        }
        return adPool;
    }

    /**
     * Same parsing as getAdGroupConfig, but modules come from the reward document, e.g.
     * base_rewardad or base_rewardintad. Partial pools on failure behave the same way.
     */
    public static AdPool getRewardAdGroupConfig(Context context, String moduleName) {
        AdPool adPool = new AdPool(moduleName);
        String configJson = loadRewardConfigJson();
        if (configJson == null || configJson.length() <= 0) {
            return adPool;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonModule = jsonRoot.getJSONObject(moduleName);
            int iGroupCount = Integer.parseInt(jsonModule.optString("group_count"));
            adPool.setGroupCount(iGroupCount);
            for (int iGroup = 0; iGroup < iGroupCount; iGroup++) {
                AdPool.AdGroup adGroup = new AdPool.AdGroup();
                adGroup.setId(iGroup + 1);
                JSONObject jsonGroup = jsonModule.getJSONObject("group" + (iGroup + 1));
                String groupRate = jsonGroup.optString("group_rate");
                adGroup.setWeight(Integer.parseInt(groupRate));
                boolean bottomFill = !jsonGroup.optString("bottom_fill").equals("0");
                adGroup.setEnabled(bottomFill);
                String levelCountText = jsonGroup.optString("level_count");
                int levelCount = Integer.parseInt(levelCountText);
                adGroup.setPriority(levelCount);
                for (int level = 0; level < levelCount; level++) {
                    AdPool.AdUnit adUnit = new AdPool.AdUnit();
                    String strUnit = jsonGroup.optString("level" + (level + 1));
                    String[] nameId = strUnit.split(",");
                    adUnit.setName(nameId[0]);
                    adUnit.setUnitId(nameId[1]);
                    adUnit.setEnabled(bottomFill);
                    adUnit.setPriority(level + 1);
                    adUnit.setWeight(iGroup + 1);
                    adGroup.addItem(adUnit);
                }
                adPool.addGroup(adGroup);
            }
        } catch (Exception e) {
        }
        return adPool;
    }

    private static String loadAdConfigJson() {
        try {
            // The remote value is read before useTestConfig is checked. If this call throws, the
            // method returns null even in test mode, and callers then use their fixed fallbacks.
            String json = FirebaseRemoteConfig.getInstance().getString("ad_levelpart_info");
            if (useTestConfig) {
                configSource = 0;
                return defaultAdConfigJson;
            }
            // Any non-empty remote text is returned unchecked; invalid JSON surfaces later as a
            // parse exception in the calling getter.
            if (json != null && json.length() > 0) {
                configSource = 1;
                // The success events are logged on every load, and every getter call does a load,
                // so one screen that reads several settings logs several events.
                AdAnalytics.logEvent("Ad_Firebase_config_ok");
                AdAnalytics.logVersionedEvent("Ad_Firebase_config_ok");
                return json;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads the reward document from its own remote key. Unlike loadAdConfigJson, it logs no event
     * on success.
     */
    private static String loadRewardConfigJson() {
        try {
            String json = FirebaseRemoteConfig.getInstance().getString("mag_reward_levelpart_info");
            if (useTestConfig) {
                configSource = 0;
                return defaultRewardConfigJson;
            }
            if (json != null && json.length() > 0) {
                configSource = 1;
                return json;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reward counterpart of getAdOvertime. It reads overtimes from the reward document and returns
     * 35 when the document, section or key is missing or not an integer; with the defaults,
     * "admob_reward" gives 60.
     */
    public static int getRewardOvertime(Context context, String id) {
        String configJson = loadRewardConfigJson();
        if (configJson == null || configJson.length() <= 0) {
            return 35;
        }
        try {
            JSONObject jsonRoot = new JSONObject(configJson);
            JSONObject jsonOver = jsonRoot.getJSONObject("overtimes");
            String strtime = jsonOver.optString(id);
            return Integer.parseInt(strtime);
        } catch (Exception e) {
            return 35;
        }
    }
}
