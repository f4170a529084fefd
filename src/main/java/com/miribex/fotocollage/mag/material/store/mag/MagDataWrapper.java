package com.miribex.fotocollage.mag.material.store.mag;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.mag.material.store.MagJsonCache;
import com.miribex.square.mag.res.mag.MagRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.obvivex.sysresource.resource.WBRes;
import org.json.JSONException;
import org.json.JSONObject;

import util.RsaUtils;

public class MagDataWrapper extends Observable {
    private static final String TAG = "MagDataWrapperT";
    private static MagDataWrapper magDataWrapper;
    public static String MAG_NET_URL_ENCODE = "aHR0cHM6Ly9zMy5waWNzam9pbi5jb20vTWF0ZXJpYWxfbGlicmFyeS9wdWJsaWMvVjIvUGhvdG9Db2xsYWdlL2dldEdyb3VwTWFnYXppbmVz";
    public static final String MAG_NET_URL = decryptBASE64(MAG_NET_URL_ENCODE);

    private List<MagRes> magResList = new ArrayList<>();

    private List<MagRes> magResListLocal = new ArrayList<>();

    public boolean inProcess = false;

    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }

    private Call getCall() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                .build().newCall(new Request.Builder().url(MAG_NET_URL).post(getRequestBody()).build());
    }

    public interface DataCallback {
        void done(List<MagRes> magRes);
    }

    private MagDataWrapper() {
        initLocalList();
    }

    public static MagDataWrapper getInstance() {
        if (magDataWrapper == null) {
            synchronized (MagDataWrapper.class) {
                if (magDataWrapper == null) {
                    magDataWrapper = new MagDataWrapper();
                }
            }
        }
        return magDataWrapper;
    }

    private int getInt(JSONObject json, String index) throws JSONException {
        return json.isNull(index) ? -1 : json.getInt(index);
    }

    private String getString(JSONObject json, String index) throws JSONException {
        return json.isNull(index) ? "" : json.getString(index);
    }

    private com.alibaba.fastjson.JSONObject getRequestData() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("statue", 2);
        jsonObject.put("county", 1);
        jsonObject.put("type", 1);
        jsonObject.put("version", getAppVersionCode(FotoCollageApplication.getAppContext()));
        jsonObject.put("package", "com.miribex.fotocollage");
        return jsonObject;
    }

    private RequestBody getRequestBody() {
        com.alibaba.fastjson.JSONObject requestData = getRequestData();
        FormBody.Builder formBuilder = new FormBody.Builder();
        try {
            String encodeStr = RsaUtils.encrypt(requestData.toString(), "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "");
            formBuilder.add("data", encodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formBuilder.build();
    }

    private MagRes initAssetsMagRes(String photoNum, String resName, String dirName) {
        MagRes res = new MagRes();
        res.setPhotoNum(photoNum);
        res.setResAddr(dirName);
        res.setResName(resName);
        res.setImage("file:///android_asset/" + dirName + "thumbnail.post");
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setResType(WBRes.LocationType.ASSERT);
        res.setIsContentExit(true);
        return res;
    }

    private void initLocalList() {
        magResListLocal.clear();
        magResListLocal.add(initAssetsMagRes("3", String.valueOf(38) + "n", "3/" + String.valueOf(8) + "/"));
        magResListLocal.add(initAssetsMagRes("1", String.valueOf(11) + "n", "1/" + String.valueOf(1) + "/"));
        magResListLocal.add(initAssetsMagRes("3", String.valueOf(314) + "n", "3/" + String.valueOf(14) + "/"));
        magResList.addAll(magResListLocal);
    }

    /**
     * 解析数据
     */
    private void parseJson(String json, Context context) {
        magResList.clear();
        initLocalList();
        if (json == null) {
            return;
        }
        try {
            OnlineJsonBC onlineJsonBC = JSON.parseObject(json, OnlineJsonBC.class);
            String data = onlineJsonBC.getData();
            String encoded = data.substring(5);
            String decode = new String(Base64.decode(encoded.getBytes(), Base64.DEFAULT));
            Log.d(TAG, "setupOnlineRes: "+decode);
            String decodedJson = json.replace("\"" + data + "\"", decode);
            Log.d(TAG, "parseJson: "+decodedJson);
            OnlineJson onlineJson = JSON.parseObject(decodedJson, OnlineJson.class);

            if (onlineJson.getStatus() == 200) {
                for (OnlineJson.DataBean dataBean : onlineJson.getData()) {
                    for (OnlineJson.DataBean.ConfBean confBean : dataBean.getConf()) {
                        MagRes magRes = new MagRes();
                        magRes.setResId(confBean.getUniqid());
                        magRes.setSort_num(confBean.getSort_num());
                        if (confBean.getG_id() == 1) {// 1付费
                            magRes.setPay(true);
                        } else {
                            magRes.setPay(false);
                        }
                        magRes.setIs_new(confBean.getIs_new());
                        magRes.setIs_hot(confBean.getIs_hot());
                        magRes.setIs_rec(confBean.getIs_rec());
                        magRes.setMin_version(confBean.getMin_version());
                        magRes.setMax_version(confBean.getMax_version());

                        magRes.setResName(confBean.getMaterial().getName());
                        magRes.setIconUrl(confBean.getMaterial().getIcon());
                        magRes.setImage(confBean.getMaterial().getImage());
                        magRes.setDataUrl(confBean.getMaterial().getData_zip());
                        magRes.setPhotoNum(confBean.getMaterial().getData_number() + "");
                        magRes.setDesc(confBean.getMaterial().getDesc());

                        if (isCheckVersion(magRes)) {
                            magResList.add(magRes);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new MagJsonCache(context).saveCache(context, MAG_NET_URL, 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            new MagJsonCache(context).saveCache(context, MAG_NET_URL, 0);
        }
        setChanged();
        notifyObservers();
    }


    public void getData(final Context context) {
        if (magResList.size() > magResListLocal.size()) {
            AdAnalytics.logVersionedEvent("VideoRes_effectOnline_all");
            setChanged();
            notifyObservers();
            return;
        }
        if (inProcess) {
            setChanged();
            notifyObservers();
            return;
        }
        final MagJsonCache magJsonCache = new MagJsonCache(getContext());
        magJsonCache.setCallback(new MagJsonCache.JsonCallback() {
            @Override
            public void jsonDown(final String jsonData) {
                inProcess = false;
                Log.d(TAG, "jsonDown: " + jsonData);
                parseJson(jsonData, getContext());
                magJsonCache.saveCache(getContext(), MAG_NET_URL, 28800000);
            }

            @Override
            public void dataError() {
                inProcess = false;
                Log.d(TAG, "dataError: ");
                setChanged();
                notifyObservers();
            }
        });
        if (magJsonCache.isStale(getContext(), MAG_NET_URL)) {
            inProcess = true;
            try {
                if (magJsonCache.hasCache(getContext(), MAG_NET_URL)) {
                    parseJson(magJsonCache.readCache(MAG_NET_URL), getContext());
                    magJsonCache.fetch(getCall(), MAG_NET_URL, 1);
                } else {
                    magJsonCache.fetch(getCall(), MAG_NET_URL, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                inProcess = false;
            }
        } else {
            parseJson(magJsonCache.readCache(MAG_NET_URL), getContext());
        }
    }

    public MagRes getMagResById(String resId) {
        if (resId.equals(String.valueOf(1) + "n")) {
            return initAssetsMagRes("1", String.valueOf(1) + "n", "1/" + String.valueOf(1) + "/");
        }

        if (resId.equals(String.valueOf(2) + "n")) {
            return initAssetsMagRes("1", String.valueOf(2) + "n", "1/" + String.valueOf(2) + "/");
        }

        if (magResList != null && magResList.size() > 0) {
            for (MagRes res : magResList) {
                String id = res.getResId();
                if (id != null && id.equals(resId)) {
                    return res;
                }
            }
        }
        return null;
    }

    /**
     * 根据应用版本号判断哪些贴图应该显示
     */
    public boolean isCheckVersion(MagRes magRes) {
        boolean visible;
        try {
            int versionCode = (int) getAppVersionCode(FotoCollageApplication.getAppContext());
            Log.i("appVersionCode", "appVersionCode:" + versionCode);
            int minInt = magRes.getMin_version();
            Log.d("appVersionCode", "minInt" + minInt);
            visible = versionCode < minInt ? false : true;
            if (visible) {
                int maxInt = magRes.getMax_version();
                if (versionCode > maxInt) {
                    visible = false;
                    Log.d("appVersionCode", "maxInt" + maxInt);
                }
            }
        } catch (Exception e) {
            AdAnalytics.logEvent("magOnlineData_checkversion_error");
            Log.d("appVersionCode", "magOnlineData_checkversion_error: ");
            visible = true;
            e.printStackTrace();
        }
        return visible;
    }

    private Context getContext() {
        return FotoCollageApplication.getAppContext();
    }

    public static String decryptBASE64(String key) {
        String value = "";
        try {
            value = new String(Base64.decode(key.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    public List<MagRes> getMagResList() {
        return new ArrayList<>(magResList);
    }
}
