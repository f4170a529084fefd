/*
 * Singleton that keeps the sticker groups the app shows: bundled asset groups built at
 * construction, followed by groups fetched from a remote endpoint. fetchOnlineStickers posts the
 * current list through EventDispatcher and then, unless online groups are already loaded or a
 * request is in flight, sends an RSA-encrypted form POST with OkHttp. The response body is handed
 * to the main thread, where parseResponse rebuilds the list as defaults plus version-filtered
 * online groups and posts it again. The requesting flag and onlineStickers together stop duplicate
 * fetches.
 */
package photo.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.manager.resource.sticker.AssetImageRes;
import com.miribex.fotocollage.manager.resource.sticker.DownloadableImageRes;
import com.miribex.fotocollage.manager.resource.sticker.ImageRes;
import com.blankj.utilcode.util.JsonUtils;

import util.RsaUtils;

import event.EventDispatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class StickerManager {

    /**
     * The endpoint address is kept Base64-encoded and decoded once when the class loads; if
     * decoding fails it becomes an empty string.
     */
    private static final String requestUrl = decodeBase64("aHR0cHM6Ly9zMy5waWNzam9pbi5jb20vTWF0ZXJpYWxfbGlicmFyeS9wdWJsaWMvVjIvUGhvdG9Db2xsYWdlL2dldEdyb3VwU3RpY2tlcnM=");

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static StickerManager instance = null;

    /**
     * The list handed to listeners and to getGroups; it is cleared and refilled in place, never
     * replaced, so every holder of the reference sees each rebuild.
     */
    private final List<StickerGroup> stickers = new ArrayList<>();
    /**
     * Groups from the most recent parse; while it is non-empty, fetchOnlineStickers skips the
     * network.
     */
    private final List<StickerGroup> onlineStickers = new ArrayList<>();
    /**
     * volatile because it is set on the caller's thread and cleared on OkHttp's callback thread.
     */
    private volatile boolean requesting = false;
    /**
     * Stored by fetchOnlineStickers; until then buildRequestParams leaves out the version field.
     */
    private Context context;

    private StickerManager() {
        reloadDefaults();
    }

    /**
     * Builds the two bundled emoji groups in a fixed order, 24 images from 02bling and then 12
     * from 03rock; the loop over i only selects which of the two to build.
     */
    private List<StickerGroup> createEmojiGroups() {
        List<StickerGroup> list = new ArrayList<>();
        for (int i = 2; i <= 3; i++) {
            if (i == 2) {
                StickerGroup sticker = createGroup("emoji2", "02bling");
                List<ImageRes> items = new ArrayList<>();
                for (int j = 1; j <= 24; j++) {
                    items.add(createSticker("item" + j, "file:///android_asset/sticker/res/02bling/" + j + ".png"));
                }
                sticker.setItems(items);
                list.add(sticker);
            } else if (i == 3) {
                StickerGroup sticker = createGroup("emoji6", "03rock");
                List<ImageRes> items = new ArrayList<>();
                for (int j = 1; j <= 12; j++) {
                    items.add(createSticker("item" + j, "file:///android_asset/sticker/res/03rock/" + j + ".png"));
                }
                sticker.setItems(items);
                list.add(sticker);

            }
        }
        return list;
    }

    /**
     * First bundled group, with 24 images from 01pixel; reloadDefaults places it ahead of the
     * emoji groups.
     */
    private StickerGroup createPixelGroup() {
        StickerGroup sticker = new StickerGroup();
        AssetImageRes imageRes = new AssetImageRes();
        imageRes.setName("emoji1");
        imageRes.setAssetPath("file:///android_asset/sticker/icon/01pixel.png");
        sticker.setCover(imageRes);

        List<ImageRes> items = new ArrayList<>();
        for (int i = 1; i <= 24; i++) {
            items.add(createSticker("item" + i, "file:///android_asset/sticker/res/01pixel/" + i + ".png"));
        }
        sticker.setItems(items);
        return sticker;
    }

    /**
     * Returns a group with only its cover set; the caller adds the items, and until then
     * getItemCount reports 0.
     */
    private StickerGroup createGroup(String group, String emoji) {
        StickerGroup sticker = new StickerGroup();
        AssetImageRes imageRes = new AssetImageRes();
        imageRes.setName(group);
        imageRes.setAssetPath("file:///android_asset/sticker/icon/" + emoji + ".png");
        sticker.setCover(imageRes);
        return sticker;
    }

    private ImageRes createSticker(String name, String assetPath) {
        AssetImageRes sticker = new AssetImageRes();
        sticker.setName(name);
        sticker.setAssetPath(assetPath);
        return sticker;
    }

    /**
     * Uses Android's Base64 with DEFAULT flags and builds the result in the platform charset; any
     * decoding error is printed and yields an empty string rather than an exception.
     */
    public static String decodeBase64(String input) {
        String result = "";
        try {
            byte[] temp = Base64.decode(input.getBytes(), Base64.DEFAULT);
            result = new String(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 获取版本号
     */
    public static long getAppVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from Android P (API 28); older releases read the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    public void init() {

    }

    /**
     * The whole check and creation run inside the class lock, so concurrent first calls build only
     * one instance, and init runs once right after construction.
     */
    public static StickerManager getInstance() {
        synchronized (StickerManager.class) {
            if (instance == null) {
                instance = new StickerManager();
                instance.init();
            }
        }
        return instance;
    }


    /**
     * Builds the plain request fields before encryption; version is added only after
     * fetchOnlineStickers has stored a context.
     */
    private JSONObject buildRequestParams() {
        JSONObject params = new JSONObject();
        params.put("statue", 2);
        params.put("county", 1);
        params.put("type", 1);
        if (context != null) {
            params.put("version", getAppVersionCode(context));
        }
        params.put("package", "com.miribex.fotocollage");
        return params;
    }

    /**
     * Serialises the params to JSON, encrypts it with RsaUtils using the embedded public key, and
     * sends it as the single form field data. If encryption throws, the error is printed and an
     * empty form is still returned, so the request goes out with no fields.
     */
    private RequestBody buildRequestBody() {
        JSONObject params = buildRequestParams();
        FormBody.Builder builder = new FormBody.Builder();
        try {
            String paramsJson = params.toString();
            String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAy48p6N+rzz26tGHOQ645\n" +
                    "sRbonoEcMRtUX8OYWEa2iCvo5yqFTsQ7/2s5qJReiLA3Lq3U/pj7ghm6KCofJRT4\n" +
                    "u+hdxEmg8uzOdsQch6XJTwsQZimDo4T9e9Eye5uP8wtL7CgolvWvSwkfWywSip58\n" +
                    "Pgz4EEFry1ZLMNizc2tD4cbhrbjT0B41+7hEGoNEf/VjyyNIyF6GqMllZ0hQA9PC\n" +
                    "egreqTl3BoGDXP3fb/dlqwoSne3zvTyeB+AZ8Mt2rHALYje1VEQfHFZGDBgdwHjo\n" +
                    "ktco/LnJPdJxSrUz51OMlTtfpSJKTBpiMT+c0sZU8/KauC4zRgnjBgzkt6AIbNuD\n" +
                    "7QIDAQAB";
            String encrypted = RsaUtils.encrypt(paramsJson, publicKey);
            builder.add("data", encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Clears stickers and re-adds the bundled groups, pixel first and then the two emoji groups,
     * so every rebuild starts from the same three defaults.
     */
    private void reloadDefaults() {
        if (stickers == null) {
            return;
        }
        stickers.clear();
        //add system stickers
        stickers.add(createPixelGroup());
        stickers.addAll(createEmojiGroups());
    }

    /**
     * Runs on the main thread. Drops earlier online groups and resets to defaults before parsing,
     * so a failed or empty response leaves only the bundled groups. A null body returns early
     * without posting an event.
     */
    private void parseResponse(final String responseText) {
        onlineStickers.clear();
        reloadDefaults();
        if (responseText == null) {
            return;
        }
        try {
            org.json.JSONObject root = new org.json.JSONObject(responseText);
            // Only status 200 adds online groups; any other status falls through to the final post
            // with the defaults alone.
            int status = root.getInt("status");
            if (status == 200) {
                String data = root.getString("data");
                // A data string shorter than 6 characters has nothing after the 5-character
                // prefix. onlineStickers was cleared above, so this addAll adds nothing, and the
                // early return skips the event post.
                if (TextUtils.isEmpty(data) || data.length() < 6) {
                    stickers.addAll(onlineStickers);
                    return;
                }
                // the Base64 payload starts after a 5-character prefix
                String groupsJson = decodeBase64(data.substring(5));
                // The decoded payload is a JSON array of entries, each holding a conf array of
                // sticker groups.
                JSONArray joListArray = new JSONArray(groupsJson);
                if (joListArray.length() > 0) {
                    for (int i = 0; i < joListArray.length(); i++) {
                        org.json.JSONObject joEntry = (org.json.JSONObject) joListArray.get(i);
                        // org.json's get throws when conf is missing; the catch below then keeps
                        // whatever groups were parsed so far.
                        org.json.JSONArray joConf = (org.json.JSONArray) joEntry.get("conf");
                        if (joConf != null && joConf.length() > 0) {
                            List<ImageRes> lImage = new ArrayList<>();
                            for (int j = 0; j < joConf.length(); j++) {

                                // Each conf item becomes one StickerGroup whose cover is a
                                // DownloadableImageRes carrying the ids and flags read from the
                                // item.
                                org.json.JSONObject joItem = (org.json.JSONObject) joConf.get(j);
                                StickerGroup sticker = new StickerGroup();

                                DownloadableImageRes cover = new DownloadableImageRes();
                                cover.setMaterialId(JsonUtils.getInt(joItem, "m_id"));
                                cover.setGroupId(JsonUtils.getInt(joItem, "g_id"));
                                cover.setUniqueId(JsonUtils.getString(joItem, "uniqid"));
                                cover.setSortNum(JsonUtils.getInt(joItem, "sort_num"));
                                cover.setRec(JsonUtils.getInt(joItem, "is_rec"));
                                cover.setNew(JsonUtils.getInt(joItem, "is_new"));
                                cover.setHot(JsonUtils.getInt(joItem, "is_hot"));
                                cover.setMaxVersion(JsonUtils.getInt(joItem, "max_version"));
                                cover.setMinVersion(JsonUtils.getInt(joItem, "min_version"));

                                org.json.JSONObject joItemContent = (org.json.JSONObject) joItem.get("material");
                                if (joItemContent != null) {
                                    List<ImageRes> lGroupImages = new ArrayList<>();

                                    // The material's id is stored as the cover's version.
                                    cover.setVersion(joItemContent.getInt("id"));
                                    cover.setName(joItemContent.getString("name"));
                                    cover.setIconPath(joItemContent.getString("icon"));
                                    cover.setFolder("Sticker");
                                    cover.setImage(joItemContent.getString("image"));
                                    cover.setZipUrl(joItemContent.getString("data_zip"));

                                    sticker.setCover(cover);
                                    sticker.setSortNum(JsonUtils.getInt(joItem, "sort_num"));
                                    sticker.setNew(JsonUtils.getInt(joItem, "is_new"));//isNew
                                    sticker.setHot(JsonUtils.getInt(joItem, "is_hot"));
                                    sticker.setRec(JsonUtils.getInt(joItem, "is_rec"));
                                    sticker.setMinVersion(JsonUtils.getInt(joItem, "min_version"));
                                    sticker.setMaxVersion(JsonUtils.getInt(joItem, "max_version"));

                                    // data_number sets how many item images the group gets; item n
                                    // (counting from 1) uses the thumbs value plus n plus ".png"
                                    // as its icon and n as its version. E.g. 3 gives thumbs1.png,
                                    // thumbs2.png and thumbs3.png, all sharing the group's
                                    // data_zip.
                                    int count = joItemContent.getInt("data_number");

                                    for (int count_i = 0; count_i < count; count_i++) {
                                        DownloadableImageRes item = new DownloadableImageRes();
                                        item.setName(joItemContent.getString("name"));
                                        item.setIconPath(joItemContent.getString("thumbs") + (count_i + 1) + ".png");
                                        item.setZipUrl(joItemContent.getString("data_zip"));
                                        item.setFolder("Sticker");
                                        item.setVersion(count_i + 1);
                                        item.setHot(JsonUtils.getInt(joItem, "is_hot"));//hot
                                        item.setNew(JsonUtils.getInt(joItem, "is_new"));//isNew
                                        item.setRec(JsonUtils.getInt(joItem, "is_rec"));
                                        lGroupImages.add(item);
                                    }
                                    sticker.setItems(lGroupImages);
                                    // Groups outside the app's min/max version range are dropped
                                    // here and never reach stickers.
                                    if(isVersionSupported(sticker)){
                                        onlineStickers.add(sticker);
                                    }

                                }
                            }

                        }
                    }
                    // Online groups are appended after the bundled ones, in response order.
                    stickers.addAll(onlineStickers);
                }
            }
        } catch (Exception e) {
            // Groups parsed before a bad entry are shown too, as they already stop later fetches.
            stickers.addAll(onlineStickers);
            e.printStackTrace();
        }
        // Listeners receive the same stickers list that getGroups returns.
        EventDispatcher.getDefault().post(stickers);
    }

    /**
     * Allowed when minVersion <= app version code <= maxVersion; e.g. app 120 with min 100 and max
     * 150 passes, while max 110 fails. If reading the version throws, the error is logged to
     * analytics and the group is kept.
     */
    public boolean isVersionSupported(StickerGroup sticker){
        boolean versionFlag = true;
        try {
            int versionCode = (int) getAppVersionCode(FotoCollageApplication.getAppContext());
            int minInt = sticker.getMinVersion();
            if (versionCode < minInt) {
                versionFlag = false;
            }
            if (versionFlag) {
                int maxInt = sticker.getMaxVersion();
                if (versionCode > maxInt) {
                    Log.d("lucky", "appVersionCode"+versionCode);
                    Log.d("lucky", "maxInt" + maxInt);
                    versionFlag=false;
                }
            }
        } catch (Exception e) {
            AdAnalytics.logEvent("StickerOnlineData_checkversion_error");
            Log.d("lucky", "StickerOnlineData_checkversion_error: ");
            e.printStackTrace();
        }
        return versionFlag;
    }

    /**
     * Posts the current list first, so listeners get the defaults or already loaded groups at
     * once. Returns without a request when online groups already exist or a request is in flight.
     */
    public void fetchOnlineStickers(Context context) {
        this.context = context;
        EventDispatcher.getDefault().post(stickers);

        if (onlineStickers.size() > 0) {
            return;
        }
        if (requesting) {
            return;
        }
        // A new client with a 15 s connect timeout and 20 s read and write timeouts is built for
        // each request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(buildRequestBody())
                .build();
        Call call = client.newCall(request);
        // Set before enqueue and cleared in both callbacks, so a later call can try again after a
        // failure.
        requesting = true;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Nothing is parsed on failure, so stickers keeps its current contents and no
                // event is posted.
                requesting = false;
                Log.d("StickerManagerT", "onFailure: " + e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Runs on OkHttp's callback thread; parseResponse is posted to the main thread,
                // where the UI reads stickers.
                requesting = false;
                String responseText = null;
                if (response.body() != null) {
                    // string() reads the whole body here, on the callback thread, before the
                    // switch to the main thread.
                    responseText = response.body().string();
                }
                Log.d("StickerManagerT", "onResponse: " + responseText);
                final String body = responseText;
                // The body is copied into a final local so the posted lambda can capture it.
                new Handler(Looper.getMainLooper()).post(() -> parseResponse(body));
            }
        });
    }

    /**
     * Returns the live list itself, which parseResponse clears and refills on the main thread at
     * each parse.
     */
    public List<StickerGroup> getGroups() {
        return stickers;
    }
}
