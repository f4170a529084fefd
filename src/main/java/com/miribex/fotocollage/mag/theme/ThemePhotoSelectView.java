/*
 * Lets the user fill a fixed number of photo slots from device albums or from a newly taken camera
 * photo. Construction starts a media scan, and its result builds the folder list and shows one
 * album in a PhotoGridFragment. Picks are held in three slot-indexed lists (paths, uris, bitmaps),
 * where null marks an empty slot. Each pick is decoded asynchronously by BitmapLoader and reported
 * to a PhotoSelectListener. The camera path runs openCamera, then the host's onActivityResult,
 * then a media-scanner broadcast, then a second scan.
 */
package com.miribex.fotocollage.mag.theme;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import util.DensityUtil;

import photoadapter.PhotoFolderAdapter;

import analytics.EventLogger;

import photoloader.AlbumData;
import photoloader.PhotoLoader;
import photoloader.PhotoLoaderLifecycle;
import photoloader.PhotoSourceProvider;

import com.miribex.fotocollage.activity.BitmapLoader;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.effect.ai.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

public class ThemePhotoSelectView extends FrameLayout {

    TextView titleView;
    LinearLayout albumButton;
    ImageView albumArrow;
    FrameLayout mediaContainer;

    private ListView listView;
    private PhotoFolderAdapter adapter;
    /**
     * Created lazily by the first showAlbum call. While it is null, the album-button toggle and
     * removeSelectedAt do nothing.
     */
    private PhotoGridFragment mediaFragment;
    /**
     * Index in selectedBitmaps of the bitmap placed most recently, or -1 after a removal or a
     * slot-count change. It is passed on to the listener.
     */
    private int selectedIndex = -1;
    /**
     * Path for each slot. After setPhotosCount it has the same length as selectedUris and
     * selectedBitmaps, and a slot is cleared by setting it to null rather than removing it, so
     * indices stay aligned across the three lists.
     */
    private List<String> selectedNames = new ArrayList<>();
    ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * Maps a path to the uri picked with it, so removeSelectedAt can recover the uri from a slot's
     * path. Removal stores null under the key instead of deleting it.
     */
    private HashMap<String, Uri> nameToUriMap = new HashMap<>();
    List<Bitmap> selectedBitmaps = new ArrayList<>();
    private OkClickListener okClickListener;
    private FragmentActivity activity;
    private ImageView confirmButton;
    /**
     * Slot count set by setPhotosCount. A value of 1 switches selection into replace mode instead
     * of fill mode.
     */
    private int maxCount = 1;
    /**
     * Folder position to show. It is updated by list clicks and, after a scan, by the index of the
     * Camera bucket.
     */
    private int selectedAlbumIndex = 0;
    /**
     * Grid cell of the latest pick, handed to the listener. It is null for camera picks and after
     * removals.
     */
    private View selectedView = null;
    File cameraFile;
    private String cameraFileName;
    private final String cameraDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).toString() + "/Camera";
    /**
     * Built by setPhotosCount from the hint resource with the current slot count inserted.
     */
    private String limitMessage;

    private Context context;
    /**
     * Bound to the looper of the thread that built the view, so rescanCamera, posted from the
     * worker thread in scanCameraFile, runs on that thread.
     */
    Handler handler = new Handler();

    /**
     * INIT_SCAN only rebuilds the folder list. CAREMA_SCAN also selects the first item of the
     * Camera bucket.
     */
    enum SCANTYPE {
        INIT_SCAN,
        CAREMA_SCAN
    }


    /**
     * The loader lifecycle is started before init, because init immediately starts a scan.
     */
    public ThemePhotoSelectView(@NonNull Context context) {
        super(context);
        PhotoLoaderLifecycle.start();
        init();
    }

    /**
     * Wires the header: picking a folder shows its grid, and the album button toggles between the
     * grid and the folder list.
     */
    private void bindViews(ListView listView) {
        titleView = (TextView) findViewById(R.id.albumName);
        albumButton = (LinearLayout) findViewById(R.id.photoselect_album_button);
        albumArrow = (ImageView) findViewById(R.id.toggle_icon);
        mediaContainer = (FrameLayout) findViewById(R.id.container);
        mediaContainer.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedAlbumIndex = position;
                showAlbum(position);
            }
        });
        albumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (mediaFragment == null) return;

                // A visible grid is hidden to reveal the folder list (down arrow); a hidden grid
                // is shown again and the list is removed (up arrow). commitAllowingStateLoss lets
                // the toggle run even after the activity has saved its state.
                if (!mediaFragment.isHidden()) {
                    transaction.hide(mediaFragment);
                    transaction.commitAllowingStateLoss();
                    ThemePhotoSelectView.this.listView.setVisibility(VISIBLE);
                    albumArrow.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
                } else {
                    transaction.show(mediaFragment);
                    transaction.commitAllowingStateLoss();
                    ThemePhotoSelectView.this.listView.setVisibility(GONE);
                    albumArrow.setImageResource(R.drawable.ic_arrow_drop_up_white_24dp);
                }
            }
        });
    }

    /**
     * Any failure while applying the result is printed and swallowed, so the loader singleton is
     * still released; the next startScan initialises a new one.
     */
    private void onScanResult(final SCANTYPE scanType, AlbumData data) {
        try {
            applyScanResult(data, scanType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PhotoLoader.releaseInstance();
    }

    private void onOkClicked(View v) {
        if (okClickListener != null) {
            okClickListener.onOkClick();
        }
    }

    /**
     * Runs on the worker thread started by onActivityResult. It asks the media scanner to index
     * the file openCamera created, then waits 600 ms on the handler before rescanning so the new
     * photo can appear in the albums. If cameraFile was never set, the resulting exception is only
     * printed.
     */
    private void scanCameraFile() {
        try {
            Uri pictureUri = Uri.fromFile(new File(cameraFile.getAbsolutePath()));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri);
            getContext().sendBroadcast(intent);
            handler.postDelayed(() -> rescanCamera(), 600);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes one uri and places the bitmap in the first empty bitmap slot. The decode size comes
     * from getCropSize with selectedUris.size(), which counts empty slots too, so it reflects the
     * slot count: for example 3 slots in low-memory mode gives 500.
     */
    private void cropAndAdd(Uri uri) {
        List<Uri> paths = new ArrayList<>();
        paths.add(uri);
        final int baseSize = 960;
        int finalSize = getCropSize(baseSize, selectedUris.size());
        BitmapLoader.load(context, paths, finalSize, new BitmapLoader.BitmapLoadCallback() {
            @Override
            public void onBitmapCropSuccess(List<Bitmap> bitmaps) {
                // An empty decode result only closes the progress dialog; the listener is not
                // told.
                if (bitmaps == null || bitmaps.size() == 0) {
                    ((FragmentActivityTemplate) context).dismissProcessDialog();
                    return;
                }
                try {
                    // Replace mode cleared bitmap slot 0 beforehand, so a single-slot pick lands
                    // back at index 0. indexOf then recovers the slot the bitmap landed in.
                    addToFirstEmptySlot(selectedBitmaps, bitmaps.get(0));
                    selectedIndex = selectedBitmaps.indexOf(bitmaps.get(0));
                } catch (Exception e) {
                }
                if (selectedBitmaps == null || selectedBitmaps.size() < 1) {
                    Toast.makeText(context, "Image is not exist!", Toast.LENGTH_SHORT).show();
                    return;
                }
                notifySelectionChanged();
                ((FragmentActivityTemplate) context).dismissProcessDialog();
            }

            @Override
            public void onBitmapCriopFaile() {
                ((FragmentActivityTemplate) context).dismissProcessDialog();
            }

            // Start, success and failure all cast the context to FragmentActivityTemplate for the
            // progress dialog, so the host must be of that type.
            @Override
            public void onBitmapCropStart() {
                ((FragmentActivityTemplate) context).showProcessDialog();
            }
        });
    }


    /**
     * Shows the grid for one folder. The first call creates the fragment, wires selection handling
     * and adds it to the container; later calls refill the existing fragment and show it. In both
     * cases the current picks are marked in the grid and the title shows the folder name.
     */
    private void showAlbum(int selectAlbumIndex) {
        if (adapter == null) return;
        List<ImageMediaItem> imageMediaData = ((List<ImageMediaItem>) adapter.getItem(selectAlbumIndex));
        if (mediaFragment == null) {
            int screenWidth = DensityUtil.getScreenWidth(context);
            // The fragment receives half the screen width, e.g. 540 for a 1080-pixel-wide screen.
            mediaFragment = PhotoGridFragment.newInstance(screenWidth / 2);
            mediaFragment.setContext(context);
            mediaFragment.setListener(new PhotoGridFragment.ActionListener() {

                @Override
                public void onSelect(ImageMediaItem item, View view) {
                    selectedView = view;
                    // Single-slot mode: tapping the photo already chosen shows the limit toast,
                    // and tapping another photo replaces the current one.
                    if (maxCount == 1) {
                        if (selectedUris.contains(item.getUri())) {
                            Toast.makeText(context, limitMessage, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The slot exists, which is always the case once setPhotosCount has padded
                        // it. The old path's grid mark is cleared, index 0 of paths and uris is
                        // overwritten, and the old bitmap is nulled and recycled so the new decode
                        // fills index 0.
                        if (selectedUris.size() == maxCount) {
                            mediaFragment.removeByPath(selectedNames.get(0));
                            selectedUris.set(0, item.getUri());
                            selectedNames.set(0, item.getPath());
                            nameToUriMap.put(item.getPath(), item.getUri());
                            Bitmap tempBitmap = selectedBitmaps.get(0);
                            selectedBitmaps.set(0, null);
                            if (tempBitmap != null && !tempBitmap.isRecycled())
                                tempBitmap.recycle();

                        } else {
                            // Reached only while the lists are still empty, i.e. before
                            // setPhotosCount sized them.
                            selectedUris.add(item.getUri());
                            selectedNames.add(item.getPath());
                            nameToUriMap.put(item.getPath(), item.getUri());
                        }
                        cropAndAdd(item.getUri());
                        mediaFragment.onItemSelected(item, view);
                    } else {
                        if (item != null) {
                            // Counts filled slots by skipping nulls, because the lists are padded.
                            // For example, with maxCount 4 and paths [a, null, b, null] the count
                            // is 2, so the pick is allowed.
                            int count = 0;
                            for (int i = 0; i < selectedNames.size(); i++) {
                                if (selectedNames.get(i) != null) {
                                    count++;
                                }
                            }
                            if (count >= maxCount) {
                                Toast.makeText(context, limitMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                addItem(item, view);
                                mediaFragment.onItemSelected(item, view);
                            }
                        }
                    }
                }

                // The grid's action on a selected cell deselects that photo.
                @Override
                public void onAction(ImageMediaItem item, PhotoItemGridView photoItemGridView) {
                    removeItem(item, photoItemGridView);
                }
            });
            mediaFragment.setItems(imageMediaData, false);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mediaFragment).commit();
        } else {
            mediaFragment.refreshAdapter();
            mediaFragment.setContext(context);
            mediaFragment.setItems(imageMediaData, true);
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(mediaFragment);
            transaction.commit();
        }
        // Passes the slot list, nulls included, so the grid can mark the current picks.
        mediaFragment.setSelectedPaths(selectedNames);

        String albumName = adapter.getFolderName(selectAlbumIndex);
        titleView.setText(albumName);
        // INVISIBLE here, while the header toggle uses VISIBLE/GONE; the toggle checks only the
        // fragment's hidden state, not the list.
        listView.setVisibility(View.INVISIBLE);
        albumArrow.setImageResource(R.drawable.ic_arrow_drop_up_white_24dp);
    }

    private void removeBitmapAt(int index) {
        Bitmap tempBitmap = selectedBitmaps.get(index);
        selectedBitmaps.set(index, null);
        if (tempBitmap != null && !tempBitmap.isRecycled())
            tempBitmap.recycle();
        selectedIndex = -1;
        selectedView = null;
        notifySelectionChanged();
    }


    /**
     * Looks for the first album whose first item's bucket name is "Camera", and remembers its
     * index and that first item. A non-null result with no albums shows the mask view; a null
     * result changes nothing.
     */
    private void applyScanResult(AlbumData data, SCANTYPE scanType) {
        ImageMediaItem cameraItem = null;
        if (data != null) {
            List<List<ImageMediaItem>> albumList = data.getAlbums();
            if (albumList != null && albumList.size() != 0) {
                int index = 0;
                for (List<ImageMediaItem> items : albumList) {
                    if (TextUtils.equals("Camera", items.get(0).getBucketName())) {
                        cameraItem = items.get(0);
                        selectedAlbumIndex = index;
                        break;
                    }
                    index++;
                }
                // Only a camera scan selects anything. Single-slot mode replaces or appends
                // exactly as onSelect does; otherwise the item fills the first empty slot if the
                // limit allows. In both cases the selected grid view is null.
                if (scanType == SCANTYPE.CAREMA_SCAN && cameraItem != null) {
                    selectedView = null;
                    if (maxCount == 1) {
                        if (selectedUris.size() == maxCount) {
                            mediaFragment.removeByPath(selectedNames.get(0));
                            selectedUris.set(0, cameraItem.getUri());
                            selectedNames.set(0, cameraItem.getPath());
                            nameToUriMap.put(cameraItem.getPath(), cameraItem.getUri());
                            Bitmap tempBitmap = selectedBitmaps.get(0);
                            selectedBitmaps.set(0, null);
                            if (tempBitmap != null && !tempBitmap.isRecycled())
                                tempBitmap.recycle();

                        } else {
                            selectedUris.add(cameraItem.getUri());
                            selectedNames.add(cameraItem.getPath());
                            nameToUriMap.put(cameraItem.getPath(), cameraItem.getUri());
                        }
                        cropAndAdd(cameraItem.getUri());
                    } else {
                        int count = 0;
                        for (int i = 0; i < selectedNames.size(); i++) {
                            if (selectedNames.get(i) != null) {
                                count++;
                            }
                        }
                        if (count >= maxCount) {
                            Toast.makeText(context, limitMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            addItem(cameraItem, null);
                        }
                    }
                }
                //Refresh adapter
                if (adapter != null) {
                    // The old adapter is released before the new one is bound to the list. Then
                    // showAlbum opens the Camera album if one was found, or else the previously
                    // chosen folder.
                    adapter.release();
                }
                adapter = null;
                adapter = new PhotoFolderAdapter(context);
                if (listView != null) {
                    adapter.setListView(listView);
                }
                adapter.setData(data, albumList);
                listView.setAdapter(adapter);
                showAlbum(selectedAlbumIndex);
                return;
            }
            findViewById(R.id.photoselect_mask).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears a slot by value. The path slot is nulled wherever it is found, but the map entry and
     * bitmap are cleared only if the uri is found, at the uri's index.
     */
    private void removeSelection(String path, Uri uri, View view) {
        if (path == null) return;
        final int nameIndex = selectedNames.indexOf(path);
        if (nameIndex != -1) {
            selectedNames.set(nameIndex, null);
        }
        if (uri != null) {
            final int uriIndex = selectedUris.indexOf(uri);
            if (uriIndex != -1) {
                selectedUris.set(uriIndex, null);
                nameToUriMap.put(path, null);
                removeBitmapAt(uriIndex);
            }
        }
    }

    /**
     * Same clearing as removeSelection, keyed on a grid item; removeBitmapAt then notifies the
     * listener.
     */
    private void removeItem(ImageMediaItem item, View photoItemGridView) {
        final int nameIndex = selectedNames.indexOf(item.getPath());
        if (nameIndex != -1) {
            selectedNames.set(nameIndex, null);
        }

        final int uriIndex = selectedUris.indexOf(item.getUri());
        if (uriIndex != -1) {
            selectedUris.set(uriIndex, null);
            nameToUriMap.put(item.getPath(), null);
            removeBitmapAt(uriIndex);
        }
    }

    /**
     * Fills the first null entry, or appends if there is none. For example, [a, null, c] plus d
     * gives [a, d, c], and [a, b] plus d gives [a, b, d].
     */
    private <T> void addToFirstEmptySlot(List<T> list, T item) {
        boolean added = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                list.set(i, item);
                added = true;
                break;
            }
        }
        if (!added) {
            list.add(item);
        }
    }


    /**
     * Re-initialises the loader singleton on every scan. The listener captures the scan type, so
     * the result is applied in the right mode and then onScanResult releases the singleton.
     */
    private void startScan(final SCANTYPE scanType) {
        final PhotoSourceProvider photoSourceProvider = new PhotoSourceProvider();
        PhotoLoader.init(context, photoSourceProvider);
        final PhotoLoader photoLoader = PhotoLoader.getInstance();
        photoLoader.setListener(albumData -> onScanResult(scanType, albumData));
        photoLoader.load();
    }

    /**
     * The context must be a FragmentActivity. The album ListView is looked up before the scan
     * starts, because applying the scan result binds the adapter to it.
     */
    private void init() {
        context = getContext();
        activity = (FragmentActivity) context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_select_photo, this, true);
        listView = (ListView) findViewById(R.id.albumListView);

        startScan(SCANTYPE.INIT_SCAN);
        bindViews(listView);
        setupCameraButtons();
    }

    private void setupCameraButtons() {
        ImageView cameraButton = (ImageView) findViewById(R.id.photo_collage_btn_camera);
        // The camera button is hidden on platforms newer than Q (API 29), though its click handler
        // is still attached.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            cameraButton.setVisibility(View.GONE);
        }
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("album_click_camera");
                EventLogger.logEvent("album_click_poster_camera");
                // Without camera permission, the host ThemeActivity requests it with request code
                // 13. The camera opens only when permission is already granted.
                if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    ((ThemeActivity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 13);
                } else {
                    // Permission has already been granted
                    openCamera();
                }
            }
        });

        confirmButton = (ImageView) findViewById(R.id.ok_btn);
        confirmButton.setOnClickListener(v -> onOkClicked(v));
    }

    /**
     * Ignores the request and result codes: any result starts the media-scan and rescan sequence
     * on a new thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            new Thread(() -> scanCameraFile()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mounted external storage. It creates DCIM/Camera if needed, names the file IMG plus
     * the current milliseconds with a .jpg extension, and inserts a MediaStore row with that path.
     * The returned uri becomes the capture output, and the camera is started with request code
     * 65285.
     */
    public void openCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File path = new File(cameraDir);
                if (!path.exists()) {
                    path.mkdirs();
                }
                // Clears the application-wide showOpenAd flag before switching to the camera app.
                FotoCollageApplication.showOpenAd = false;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraFileName = "IMG" + System.currentTimeMillis() + ".jpg";
                cameraFile = new File(path, cameraFileName);
                Log.e("currentapiVersion", "currentapiVersion====>" + Build.VERSION.SDK_INT);
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
                ((Activity) context).startActivityForResult(intent, 65285);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "no file", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "no SdCard", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Takes a slot index. It clears the slot's grid mark and slot, using the map to find the
     * slot's uri. Indices outside the list are ignored.
     */
    public void removeSelectedAt(int selected) {
        if (mediaFragment == null) return;
        if (selected >= 0 && selected < selectedNames.size()) {
            String selectPath = selectedNames.get(selected);
            mediaFragment.removeByPath(selectPath);
            Uri uri = nameToUriMap.get(selectPath);
            removeSelection(selectPath, uri, null);
        }
    }

    /**
     * Resizes all three lists to count. It trims from the end, recycling dropped bitmaps, or pads
     * with nulls. For example, 4 slots holding [a, b, c, null] with count 3 drop the last slot.
     */
    public void setPhotosCount(int count) {
        while (selectedNames.size() > count) {
            selectedNames.remove(selectedNames.size() - 1);
            selectedUris.remove(selectedUris.size() - 1);
            Bitmap tempBitmap = selectedBitmaps.remove(selectedBitmaps.size() - 1);
            if (null != tempBitmap && !tempBitmap.isRecycled()) {
                tempBitmap.recycle();
            }
        }
        if (selectedNames.size() < count) {
            final int diff = (count - selectedNames.size());
            for (int i = 0; i < diff; i++) {
                selectedNames.add(null);
                selectedUris.add(null);
                selectedBitmaps.add(null);
            }
        }
        maxCount = count;
        // Splits the hint string at each "4" and joins the first two pieces with count. The hint
        // therefore needs a "4" with text after it.
        String[] limitString = getResources().getString(R.string.theme_photo_select_hint).split("4");
        limitMessage = limitString[0] + count + limitString[1];
        // Refreshes the grid marks, resets the current pick and notifies the listener with the
        // resized lists.
        showAlbum(selectedAlbumIndex);
        selectedIndex = -1;
        selectedView = null;
        notifySelectionChanged();
    }

    /**
     * set swap select index
     */
    public void setSwapSelectIndex(int fromIndex, int toIndex) {
        // Swaps paths and uris but not bitmaps. Out-of-range indices are silently ignored.
        try {
            Collections.swap(selectedNames, fromIndex, toIndex);
            Collections.swap(selectedUris, fromIndex, toIndex);
        } catch (Throwable tr) {
        }
    }

    /**
     * Path and uri fill their first empty slots right away; the bitmap follows asynchronously
     * through cropAndAdd.
     */
    public void addItem(ImageMediaItem item, View photoItemGridView) {
        addToFirstEmptySlot(selectedNames, item.getPath());
        addToFirstEmptySlot(selectedUris, item.getUri());
        nameToUriMap.put(item.getPath(), item.getUri());
        cropAndAdd(item.getUri());
    }


    /**
     * Stops the loader lifecycle and drops the adapter and fragment references. The next showAlbum
     * would create a new fragment.
     */
    public void release() {
        PhotoLoaderLifecycle.stop();
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        if (mediaFragment != null) {
            mediaFragment.refreshAdapter();
        }
        mediaFragment = null;
    }

    private void rescanCamera() {
        startScan(SCANTYPE.CAREMA_SCAN);
    }

    /**
     * Receives the same list objects this view keeps changing, with nulls for empty slots.
     */
    public interface PhotoSelectListener {
        void onPhotosChanged(List<Uri> uris, List<Bitmap> bitmaps, View selectedIcon, int index);
    }

    public interface OkClickListener {
        void onOkClick();
    }

    public void setOnOkClickListener(OkClickListener listener) {
        this.okClickListener = listener;
    }

    private PhotoSelectListener photoSelectListener;

    /**
     * The listener is called without a null check, so it must be set before any selection change,
     * including setPhotosCount.
     */
    private void notifySelectionChanged() {
        photoSelectListener.onPhotosChanged(selectedUris, selectedBitmaps, selectedView, selectedIndex);
    }

    public void setOnPhotoSelectViewClickListener(PhotoSelectListener listener) {
        this.photoSelectListener = listener;
    }

    // Target crop size depends only on the number of frames and the memory mode
    public int getCropSize(int baseSize, int frameCount) {
        // Low-memory mode picks the smaller size for each frame count. For example, 5 frames give
        // 520 normally and 340 in low-memory mode.
        boolean notLowMemory = !FotoCollageApplication.lowMemory;
        switch (frameCount) {
            case 1:
                return notLowMemory ? 960 : 800;
            case 2:
                return notLowMemory ? 800 : 600;
            case 3:
                return notLowMemory ? 700 : 500;
            case 4:
                return notLowMemory ? 600 : 400;
            case 5:
                return notLowMemory ? 520 : 340;
            case 6:
                return notLowMemory ? 460 : 300;
            case 7:
                return notLowMemory ? 450 : 300;
            case 8:
                return notLowMemory ? 430 : 280;
            case 9:
                return notLowMemory ? 400 : 260;
            // Any count outside 1 to 9, including 0, gives 612 in either memory mode.
            default:
                return 612;
        }
    }
}
