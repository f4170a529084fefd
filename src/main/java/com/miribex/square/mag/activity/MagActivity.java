/*
 * Lays the photos whose URIs come in the "uris" intent extra into a page template and lets the
 * user switch templates, edit text, change single photos and save the page. onCreate reads the
 * URIs and, only when there is at least one, calls initViews and then loadResources. loadResources
 * builds the resource loader and list adapter, asks the server for the template list, parses the
 * first template's PuzzleInfo.xml and loads the photo bitmaps into the page view. Picking an
 * online template that is not on disk downloads and unzips it in MagDownloadCallback, which
 * reports back through messageHandler. resIds holds the id string of the last loaded list, so
 * onResume and MagDataCallback refresh the adapter only when it changes.
 */
package com.miribex.square.mag.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miribex.fotocollage.mag.material.ui.MagMaterialLib;
import com.miribex.square.R;
import com.miribex.square.mag.res.mag.MagRes;
import com.miribex.square.mag.view.EditTextView;
import com.miribex.square.mag.view.MagTextEditView;
import com.miribex.square.mag.view.MagToolView;
import com.miribex.square.mag.view.MagView;

import puzzle.PuzzleInfo;
import puzzle.PuzzleInfoParser;
import puzzle.PuzzleItem;

import magres.MagResAdapter;
import magres.MagResLoader;
import magres.MagStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipException;

import imagecrop.NetworkCheck;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.obvivex.sysutillib.io.FileLocation;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsStore;
import imageload.ImageLoader;
import download.FileDownloader;
import archive.ZipUtils;
import resdownload.ResourceDownloader;
import imagesave.ImageSaver;
import imagesave.SaveCallback;
import network.NetworkRequest;

/**
 * The container frame holds one overlay at a time, either the text editor or the photo tool bar,
 * and clearOverlay empties it before a new one is shown.
 */
public class MagActivity extends Activity {

    private WBHorizontalListView resListView;
    private MagView magView;
    private FrameLayout container;
    private MagTextEditView textEditView;
    private MagToolView toolView;

    /**
     * The template list from the last resLoader.load(); the adapter gets the same list through
     * setResList.
     */
    private List<MagRes> resList;
    MagResLoader resLoader;
    MagResAdapter resAdapter;

    /**
     * Photo URIs keyed by their index in the "uris" extra; photoUris keeps the same URIs in the
     * same order and its size is the photo count used throughout.
     */
    HashMap<Integer, Uri> uriMap;
    List<Uri> photoUris;
    PuzzleInfo puzzleInfo;
    /**
     * The template shown on the page; currentResPath is its resource address, the folder in which
     * PuzzleInfo.xml is looked up.
     */
    private MagRes selectedRes;
    private String currentResPath = "";

    // what == 1: download finished (obj holds the relative resource path), what == 2: download failed
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            // arg1 is the adapter row of the template the message is about, as set by
            // MagDownloadCallback.
            int pos = message.arg1;
            Log.d("mag" , "msg pos:" + pos);
            switch (message.what) {
                case 1:
                    // obj is a path relative to MagStorage.rootDir, such as "4/<time>_<id>", so
                    // the adapter gets the full folder of the unzipped template.
                    String resAddr = MagStorage.rootDir + message.obj.toString();
                    resAdapter.setDownloaded(pos , resAddr);
                    break;
                case 2:
                    resAdapter.setDownloading(pos , false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        // A missing "mag_is_new_user" value marks a first run: the template folder is removed once
        // and the flag is stored as "1", so later launches skip this.
        if (PrefsStore.getValue(this , "mag_prefs" , "mag_is_new_user") == null) {
            File userDir = new File(MagStorage.rootDir);
            if (userDir.isDirectory()) {
                userDir.delete();
            }
            PrefsStore.putValue(this , "mag_prefs" , "mag_is_new_user" , "1");
        }

        Intent intent = getIntent();
        List<String> photoUriList = intent.getStringArrayListExtra("uris");
        uriMap = new HashMap<>();
        photoUris = new ArrayList<>();
        // With no URIs nothing else is set up, so resLoader stays null and onResume returns at
        // once.
        if (photoUriList != null && photoUriList.size() > 0) {
            for (int i = 0; i < photoUriList.size(); i++) {
                uriMap.put(i , Uri.parse(photoUriList.get(i)));
                photoUris.add(Uri.parse(photoUriList.get(i)));
            }
            initViews();

            loadResources();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without photos onCreate set up no views and no loader, so there is nothing to refresh.
        if (resLoader == null) {
            return;
        }
        // Any open text editor or tool bar is dropped, for example when coming back from the
        // material library.
        clearOverlay();

        resLoader.load();
        resList = resLoader.getResList();
        // If the loader reports the same id string as before, the adapter keeps its list; only a
        // changed string, such as after new templates were fetched, resets the adapter.
        if (resIds.equals(resLoader.getIds())) {
            return;
        } else {
            resIds = resLoader.getIds();
        }
        resAdapter.setResList(resList);

    }

    /**
     * Starts empty and is set by loadResources, onResume and MagDataCallback; it is also passed to
     * the material library as the "ids" extra.
     */
    private String resIds = "";

    /**
     * Wires the page view and the buttons; it needs no data yet, since the loader and adapter are
     * only built in loadResources right after.
     */
    private void initViews() {
        magView = findViewById(R.id.x);
        resListView = findViewById(R.id.o);
        container = findViewById(R.id.g);

        magView.setOnMagContentChangeListener(new MagView.ContentChangeListener() {
            @Override
            public void onContentResized(int pos, int rotation) {

            }

            @Override
            public void onContentChanged(boolean isRevealed, int pos, Rect rect) {
                // The page reports whether a photo was revealed: hiding clears the overlay,
                // revealing opens the tool bar for photo pos inside rect.
                if (isRevealed == false) {
                    clearOverlay();

                } else {
                    showToolView(pos , rect);

                }
            }

            @Override
            public void onContentReset() {

            }
        });

        // The view passed in is a text block on the page; it is handed to the text panel so the
        // panel can edit it.
        magView.setOnTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextEditView((EditTextView) v);
            }
        });

        findViewById(R.id.B).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole page is rendered to one bitmap and saved as a JPEG in the Pictures
                // directory; a toast confirms success, and a failure is silent.
                Bitmap page = magView.getResultBitmap();
                ImageSaver.saveBitmap(getApplicationContext(), page, SaveDIR.PICTURES, "Foto Grid", Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    @Override
                    public void onSaved(Uri fileUri) {
                        Toast.makeText(MagActivity.this , "saved" , Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(Exception e) {

                    }
                });

            }
        });

        findViewById(R.id.a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is released after finish(), which only requests the close, so the
                // handler still has the adapter.
                finish();
                releaseAdapter();
            }
        });

        findViewById(R.id.n).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the material library is not opened, since it fetches templates
                // online.
                NetworkCheck.init();
                if (!NetworkCheck.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(MagActivity.this, "please open the network!", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(MagActivity.this , MagMaterialLib.class);
                // The library gets the photo count and the current id string so it can offer
                // templates for this many photos.
                intent.putExtra("photo_num" , photoUris.size());
                intent.putExtra("ids" , resIds);
                startActivity(intent);
            }
        });
    }

    public void loadResources(){
        // The loader is built for the current photo count, so the list holds only templates for
        // that many photos.
        resLoader = new MagResLoader(this , photoUris.size());
        resLoader.load();
        resList = resLoader.getResList();
        resIds = resLoader.getIds();

        resAdapter = new MagResAdapter(this , resList);
        resListView.setAdapter(resAdapter);

        // The fetch runs alongside the local list; if fresh data arrives, MagDataCallback reloads
        // the list and adapter.
        requestMagazineData(photoUris.size());

        // The first list entry is selected at start, so the loader must return at least one
        // template for this photo count.
        selectedRes = resList.get(0);
        selectedRes.setIsSelected(true);
        currentResPath = selectedRes.getResAddr();
        try {
            // Asset paths are joined to "PuzzleInfo.xml" directly, while file paths below get a
            // "/" first; a failed parse leaves puzzleInfo null.
            if (selectedRes.getResType() == WBRes.LocationType.ASSERT) {
                puzzleInfo = PuzzleInfoParser.parse(getResources().getAssets().open(currentResPath + "PuzzleInfo.xml"));
                if (puzzleInfo != null) {
                    puzzleInfo.setResPath(currentResPath);
                    puzzleInfo.setLocation(FileLocation.ASSERT);
                }
            } else {
                currentResPath = selectedRes.getResAddr();
                try {
                    puzzleInfo = PuzzleInfoParser.parse(new FileInputStream(new File(currentResPath + "/PuzzleInfo.xml")));
                    if (puzzleInfo != null) {
                        puzzleInfo.setResPath(currentResPath);
                        puzzleInfo.setLocation(FileLocation.SDCARD);
                    }
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }


        // A tap either shows a template already available or, for an online one not on disk,
        // starts its download without changing the selection.
        resListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                MagRes item = resAdapter.getItem(pos);

                // Tapping the selected entry again does nothing, so the page is not rebuilt.
                if (item.getIsSelected()) return;

                // Three cases by location: bundled assets, online entries, and any other type,
                // which is read from a folder on the device.
                if (item.getResType() == WBRes.LocationType.ASSERT) {
                    try {
                        resAdapter.setSelected(pos);
                        selectedRes = item;
                        currentResPath = selectedRes.getResAddr();

                        InputStream is = getResources().getAssets().open(currentResPath + "PuzzleInfo.xml");
                        puzzleInfo = PuzzleInfoParser.parse(is);
                        if (puzzleInfo != null) {
                            puzzleInfo.setResPath(currentResPath);
                            puzzleInfo.setLocation(FileLocation.ASSERT);
                        }

                        magView.setPuzzle(puzzleInfo);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (item.getResType() == WBRes.LocationType.ONLINE) {
                    // A second tap while the download runs only shows a toast, so one entry never
                    // starts two downloads.
                    if (item.getDownloading()) {
                        Toast.makeText(MagActivity.this , "the item is downloading" , Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // An online entry whose content is already on disk is shown like a local
                    // template, read from its folder.
                    if (item.isContentExit()) {
                        resAdapter.setSelected(pos);
                        selectedRes = item;
                        currentResPath = selectedRes.getResAddr();

                        try {
                            puzzleInfo = PuzzleInfoParser.parse(new FileInputStream(new File(currentResPath + "/PuzzleInfo.xml")));
                            if (puzzleInfo != null) {
                                puzzleInfo.setResPath(currentResPath);
                                puzzleInfo.setLocation(FileLocation.SDCARD);
                            }
                            magView.setPuzzle(puzzleInfo);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        // The row shows as downloading until messageHandler receives message 1 or
                        // 2 for this position.
                        resAdapter.setDownloading(pos , true);
                        // Templates are stored per photo count; for a photo count of 4 the zip
                        // goes into rootDir + "4".
                        File resDir = new File(MagStorage.rootDir + item.getPhotoNum());
                        if (!resDir.exists()) {
                            resDir.mkdirs();
                        }

                        FileDownloader downloader = new FileDownloader();
                        downloader.setTask(item.getDataUrl() , resDir.getAbsolutePath() + "/" + item.getResName()) ;
                        // The callback gets the zip path and a new folder name, both relative to
                        // rootDir, for example "4/x.zip" and "4/<millis>_<id>"; the time stamp
                        // gives each download its own folder.
                        downloader.start(new MagDownloadCallback(pos , item.getPhotoNum() + "/" + item.getResName() , item.getPhotoNum() + "/" + System.currentTimeMillis() + "_" + item.getResId()));
                    }
                } else {
                    // Any other location type is read from a folder on the device.
                    resAdapter.setSelected(pos);
                    selectedRes = item;
                    currentResPath = selectedRes.getResAddr();

                    try {
                        puzzleInfo = PuzzleInfoParser.parse(new FileInputStream(new File(currentResPath + "/PuzzleInfo.xml")));
                        if (puzzleInfo != null) {
                            puzzleInfo.setResPath(currentResPath);
                            puzzleInfo.setLocation(FileLocation.SDCARD);
                        }
                        magView.setPuzzle(puzzleInfo);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

        if (photoUris == null) return;
        // Photos are decoded at a size set by their count; for 3 photos this is 700.
        int targetSize = computeTargetSize(800 , photoUris.size());
        ImageLoader.loadBitmaps(this, photoUris, targetSize, new ImageLoader.Callback() {
            @Override
            public void onImagesLoaded(List<Bitmap> images) {
                // Photos are set before the template, so the template can be filled with them.
                magView.setPhotos(images, photoUris);
                magView.setPuzzle(puzzleInfo);
            }

            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onLoadCompleted() {

            }
        });
    }

    /**
     * Fetches the template list for photoNum from the server, unless the local cache for that
     * count is still valid.
     */
    public void requestMagazineData(int photoNum) {
        if (MagStorage.isCacheValid(this,photoNum)) {

            return;
        } else {
            NetworkRequest.get("https://s1.mag-materials.example/app/public/material/mag/getMagazine?photo_num=" + photoNum , new MagDataCallback());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1001 matches the request started from onReplaceClick. A non-empty "uri" extra
            // replaces the selected photo; resultCode is not checked.
            case 1001:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    String uri = extras.getString("uri");
                    if (uri != null && !uri.isEmpty()) {
                        Uri selectedUri = Uri.parse(uri);
                        magView.setSelectedPhotoUri(selectedUri);
                    }

                }
                break;
        }


    }

    /**
     * Removes every overlay from the container and releases the text panel; toolView is only
     * forgotten, since removeAllViews has already taken it off the screen.
     */
    void clearOverlay() {
        container.removeAllViews();

        if (textEditView != null) {
            textEditView.release();
            textEditView = null;
        }

        if (toolView != null) {
            toolView = null;
        }
    }

    /** The text panel over the container: its confirm puts the typed text on the page. */
    public void showTextEditView(EditTextView editTextView) {
        // The panel is filled with the block's current text; onConfirm only closes it, and writing
        // the text to the page is left to the panel.
        clearOverlay();
        textEditView = new MagTextEditView(this);
        container.addView(textEditView);
        textEditView.setEditView(editTextView);
        textEditView.setMagText(editTextView.getTextString());
        textEditView.setOnMagTextListener(new MagTextEditView.TextEditListener() {
            @Override
            public void onConfirm() {
                clearOverlay();
            }
        });
    }

    public void showToolView(final int pos , Rect rect) {
        clearOverlay();
        // clearOverlay has just set toolView to null, so a new tool bar is built and added for
        // every call.
        if (toolView == null) {
            toolView = new MagToolView(this);
            container.addView(toolView);
        }
        // The tool bar's labels are the theme editor's: here u mirrors and t filters, and v and D do nothing.
        ((Button) toolView.findViewById(R.id.u)).setText(R.string.mag_tool_mirror);
        ((Button) toolView.findViewById(R.id.t)).setText(R.string.mag_tool_filter);
        toolView.findViewById(R.id.v).setVisibility(View.GONE);
        toolView.findViewById(R.id.D).setVisibility(View.GONE);
        // Each action works on photo pos, the one the page reported as revealed.
        toolView.setOnMagToolItemClickListener(new MagToolView.ToolItemClickListener() {
            @Override
            public void onBackClick() {

            }

            @Override
            public void onMirrorClick() {

            }

            @Override
            public void onFlipClick() {
                // The mirror is applied through onFlipClick, which the button relabelled as mirror
                // triggers; onMirrorClick does nothing.
                magView.setMirror(pos);
            }

            @Override
            public void onReplaceClick() {
                Intent intent = new Intent(MagActivity.this , PhotoSelectorActivity.class);
                // The chosen photo comes back in onActivityResult under request code 1001.
                startActivityForResult(intent , 1001);
            }

            @Override
            public void onRotateClick() {

                // Each tap turns the photo by a further 90 degrees.
                magView.setRotate(90 , pos);
            }

            @Override
            public void onDoneClick() {
                // The "done" action applies one of the 15 listed filter ids to the page, picked at
                // random; nextInt(15) gives an index from 0 to 14.
                int[] filterIds = new int[]{97, 125, 501, 477, 469, 335, 336, 337, 530, 538, 439, 109, 462, 431, 449};
                Random random = new Random();
                int index = random.nextInt(15);
                magView.setFilters(filterIds[index]);
            }
        });
    }

    public void releaseAdapter() {
        resAdapter.release();
    }

    // The first argument is not used; the size depends only on the photo count.
    public int computeTargetSize(int defaultSize, int photoCount) {
        int size;
        // Fewer photos get a larger size: 1 photo gives 960, 9 give 400, and any other count, such
        // as 0 or 12, gives 612.
        switch (photoCount) {
            case 1:
                size = 960;
                break;
            case 2:
                size = 800;
                break;
            case 3:
                size = 700;
                break;
            case 4:
                size = 600;
                break;
            case 5:
                size = 520;
                break;
            case 6:
                size = 460;
                break;
            case 7:
                size = 450;
                break;
            case 8:
                size = 430;
                break;
            case 9:
                size = 400;
                break;
            default:
                size = 612;
                break;
        }
        return size;
    }

    /**
     * Handles one template zip download for adapter row position: it unzips the archive, fetches
     * the files the template lists, and posts message 1 or 2 to messageHandler.
     */
    public class MagDownloadCallback implements FileDownloader.Callback{
        /**
         * Relative to MagStorage.rootDir: resPath is the downloaded zip and destDir is the folder
         * it is unzipped into.
         */
        private String resPath;
        private String destDir;
        private int position;

        public MagDownloadCallback(int pos ,String zipPath ,String destPath) {
            resPath = zipPath;
            destDir = destPath;
            position = pos;
        }


        @Override
        public void onProgress(Integer... values) {

        }

        @Override
        public void onDownloadComplete(Object result) {
            // Both paths are made absolute here; destDir stays relative because message 1 sends it
            // to the handler, which adds the root again.
            String zipPath = MagStorage.rootDir + resPath;
            String destPath = MagStorage.rootDir + destDir;
            try {
                unzipFile(zipPath, destPath);
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The zip is deleted even when unzipping threw, so no archive is left behind.
            deleteFile(zipPath);

            try {
                File puzzleFile = new File(destPath + "/PuzzleInfo.xml");
                // Without PuzzleInfo.xml the archive held no usable template, so the folder is
                // removed and the row marked as failed.
                if (!puzzleFile.exists()) {
                    File destFolder = new File(destPath);
                    destFolder.delete();


                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = position;
                    messageHandler.sendMessage(msg);
                    return;
                }

                InputStream is = new FileInputStream(puzzleFile);
                PuzzleInfo puzzle = PuzzleInfoParser.parse(is);
                // Each listed item names a file, its URL and its folder; these are checked or
                // downloaded before the template counts as ready.
                List items = puzzle.getItems();
                final int itemCount = items.size();
                // The items still missing. Success (message 1) is sent once every item is present
                // or downloaded. The first failed item sends message 2 and sets this below zero, so
                // no success follows.
                final int[] pending = {itemCount};
                if (itemCount > 0) {
                    for (int j = 0; j < itemCount; j++) {
                        PuzzleItem item = puzzle.getItems().get(j);
                        String url = item.getUrl();
                        String fileName = item.getFileName();
                        String fileDir = item.getFileDir();
                        // Files already on disk count as done; for 3 items with 1 present, pending
                        // drops to 2 and the two downloads bring it to 0.
                        if (ResourceDownloader.isDownloaded(MagActivity.this , url + fileName , fileDir)) {
                            Log.d("mag" , "download exit");
                            if (--pending[0] == 0) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg1 = position;
                                msg.obj = destDir;
                                messageHandler.sendMessage(msg);
                            }
                        } else {

                            ResourceDownloader downloader = new ResourceDownloader();
                            downloader.download(MagActivity.this, url, new ResourceDownloader.Callback() {
                                @Override
                                public void onDownloadSucceeded() {
                                    Log.d("mag" , "download suc");

                                    // A success after a failure takes pending from -1 to -2, never
                                    // to 0, so no success message follows the failure.
                                    if (--pending[0] == 0) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.arg1 = position;
                                        msg.obj = destDir;
                                        messageHandler.sendMessage(msg);
                                    }
                                }


                                @Override
                                public void onDownloadFailed() {

                                    Log.d("mag" , "download fail");
                                    // Only the first failure is reported; later failures return
                                    // here.
                                    if (pending[0] < 0) {
                                        return;
                                    }
                                    pending[0] = -1;
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.arg1 = position;
                                    msg.obj = destDir;
                                    messageHandler.sendMessage(msg);
                                }
                            });
                        }
                    }
                } else {

                    // A template with no listed items is ready as soon as it is unzipped.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = position;
                    msg.obj = destDir;
                    messageHandler.sendMessage(msg);

                }
                // Only the XML stream is closed here; item downloads run through their own
                // callbacks.
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDownloadFailed() {

            String filePath = MagStorage.rootDir + resPath;
            File file = new File(filePath);
            // A partial file is deleted. The failure message is sent either way, so the row can be
            // tried again.
            if (file != null && file.exists()) {
                file.delete();
            }

            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = position;
            messageHandler.sendMessage(msg);
        }

        /**
         * Deletes the file at path if it exists; the result of delete() is not checked.
         */
        public void deleteFile(String path) {
            File file = new File(path);
            if(file != null && file.exists()) {
                file.delete();
            }
        }


        /**
         * Unzips zipPath into destPath; the exceptions are passed on to onDownloadComplete, which
         * logs them and goes on.
         */
        public void unzipFile(String zipPath  , String destPath) throws ZipException  , IOException {
            ZipUtils.unzip(zipPath , destPath);
            Log.d("mag" , "download unzip");
        }
    }

    /**
     * Handles the server's template list for the current photo count: it stores the data, records
     * the time and reloads the adapter.
     */
    public class MagDataCallback implements NetworkRequest.Callback {

        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.getInt("status");
                // Only status 1 with a non-empty "mag_data" string is used; a response without
                // these keys throws JSONException, which is logged.
                if (status == 1) {
                    String magData = jsonObject.getString("mag_data");

                    if (magData == null || magData.isEmpty()) {
                        Log.d("mag" , "data_list is empty");
                        return;
                    }

                    // The data is stored under the photo count as key, for example "4" for four
                    // photos.
                    PrefsStore.putValue(MagActivity.this, "mag_prefs", String.valueOf(photoUris.size()), magData);

                    // The save time goes under "<count>_time", for example "4_time"; commit()
                    // writes it before the list is reloaded.
                    String timeKey = String.valueOf(photoUris.size()) + "_time";
                    SharedPreferences prefs = getSharedPreferences("mag_prefs", Activity.MODE_PRIVATE);
                    prefs.edit().putLong(timeKey , System.currentTimeMillis()).commit();


                    // Reloading also updates resIds, so the next onResume sees the list as
                    // current and does not refresh it again.
                    resLoader.load();
                    resList = resLoader.getResList();
                    resIds = resLoader.getIds();
                    resAdapter.setResList(resList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(Exception e) {

        }
    }
}
