package com.miribex.fotocollage.mag.material.store.mag;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.miribex.fotocollage.mag.material.store.ConfigStore;
import com.miribex.square.mag.res.mag.MagRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

import archive.ZipUtils;
import event.MessageBus;
import util.AppExecutors;
import util.UrlDownloader;

public class MagStore extends ConfigStore {
    public static final String CONFIG = "mag.config";
    private String deleteId;

    public interface StoreCallback {
        void progress(int len, int progress);

        void downloadDone();

        void error();
    }

    public interface DataCallback {
        void dataLoaded(List<MagRes> data);

        void error();
    }

    Context mContext;
    String dirStorePath;
    public static String DIR;

    public MagStore(Context context) {
        super(context, new File(context.getExternalFilesDir(null).getAbsolutePath() + "/.picsjoin/" + context.getPackageName() + "/mag/"), CONFIG);
        initDIR(context);
        dirStorePath = DIR + context.getPackageName() + "/mag/";
    }

    private List<MagRes> entities = new ArrayList<>();

    private void getData(DataCallback callback) {
        entities.clear();
        List<MagRes> dataMagResList = MagDataWrapper.getInstance().getMagResList();
        List<MagRes> magList = new ArrayList<>();
        for (MagRes res : dataMagResList) {
            if (isMagExist(res)) {
                magList.add(res);
                entities.add(res);

            }
        }
        if (callback != null) {
            callback.dataLoaded(magList);
        }

    }


    @Override
    public void save() {

    }

    @Override
    protected void delete() {
        getData(null);
        for (int i = 0; i < entities.size(); i++) {
            if (!(TextUtils.isEmpty(deleteId)) && deleteId.equals(entities.get(i).getResId())) {
                MagRes magRes = entities.remove(i);
                String url = magRes.getDataUrl();
                String name = url.substring(url.lastIndexOf("/") + 1);
                File materialDir = new File(dirStorePath + name);
                File content = new File(dirStorePath + magRes.getResName() + "_" + magRes.getResId() + "_material/");
                deleteDirectory(materialDir);
                deleteDirectory(content);
                break;
            }
        }
    }

    public boolean isMagExist(MagRes magRes) {
        boolean result;
        try {
            if (magRes != null && magRes.getDataUrl() != null) {
                String url = magRes.getDataUrl();
                String name = url.substring(url.lastIndexOf("/") + 1);
                String resName = magRes.getResName();

                File materialDir = new File(dirStorePath + name);
                File contentFile = new File(dirStorePath + resName + "_" + magRes.getResId() + "_material");

                if (materialDir.exists() && contentFile.exists() && contentFile.list() != null && contentFile.list().length > 0) {
                    magRes.setResAddr(dirStorePath + resName + "_" + magRes.getResId() + "_material/");
                    magRes.setIconType(WBRes.LocationType.CACHE);
                    magRes.setResType(WBRes.LocationType.CACHE);
                    magRes.setIsContentExit(true);
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public void save(final Context context, final MagRes magRes, final StoreCallback callback) {
        save(context, magRes, callback, 1);
    }

    public void save(final Context context, final MagRes magRes, final StoreCallback callback, final int type) {
        if (magRes == null) {
            return;
        }
        final UrlDownloader downloader = new UrlDownloader();
        downloader.setStoreDir(DIR + context.getPackageName() + "/mag/");
        AppExecutors.background().execute(new Runnable() {
            @Override
            public void run() {
                String url = magRes.getDataUrl();
                if (!TextUtils.isEmpty(url)) {
                    try {
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        final String filePath = dirStorePath + fileName;
                        final String destDir = dirStorePath + magRes.getResName() + "_" + magRes.getResId() + "_material/";
                        downloader.download(magRes.getDataUrl(), filePath, new UrlDownloader.DownloadCallback() {
                            @Override
                            public void downloadProgress(int len, int progress) {
                                if (callback != null) {
                                    callback.progress(len, progress);
                                }
                                Message message = Message.obtain();
                                int percent = (int) ((len * 100.0f) / progress);
                                message.arg1 = percent;
                                message.arg2 = type;
                                magRes.setDownloadMessage("DownloadProgress");
                                message.obj = magRes;
                                MessageBus.getDefault().post(message);
                            }

                            @Override
                            public void downloadDone() {
                                AppExecutors.background().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ZipUtils.unzip(filePath, destDir);
                                        deleteUselessFile(destDir);
                                        AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                save();
                                                if (callback != null) {
                                                    callback.downloadDone();
                                                }
                                                isMagExist(magRes);
                                                Message message = Message.obtain();
                                                magRes.setDownloadMessage("DownloadFinish");
                                                message.obj = magRes;
                                                message.arg1 = 0;
                                                message.arg2 = type;
                                                MessageBus.getDefault().post(message);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {

                        AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.error();
                                }
                                Message message = Message.obtain();
                                message.arg1 = 0;
                                message.arg2 = type;
                                magRes.setDownloadMessage("DownloadError");
                                message.obj = magRes;
                                MessageBus.getDefault().post(message);
                            }
                        });

                    }
                }
            }
        });

    }

    public void delete(final String resId) {
        ConfigStore.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                deleteId = resId;
                delete();
            }
        });
    }

    public static String getBaseStoreDir(Context context) {
        return DIR + context.getPackageName() + "/mag/";
    }

    private void initDIR(Context context) {
        DIR = context.getExternalFilesDir(null).getAbsolutePath() + "/.picsjoin/";
    }


}
