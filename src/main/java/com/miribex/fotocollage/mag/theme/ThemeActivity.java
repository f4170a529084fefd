/*
 * Runs a photo template editor. It reads a MagRes from the intent, parses that template's
 * PuzzleInfo.xml into the puzzle field and passes it to MagView. A horizontal template list lets
 * the user switch templates; openMaterial starts a MagStore request, and the result returns as
 * EventBus Message objects handled in onDownloadMessage. The photo selector is built on the first
 * onResume and feeds chosen bitmaps to magView, with a fly animation into the slot. The selector
 * and the per-photo tool panel share toolContainer, and resetBottomBar empties it. Saving renders
 * magView to a PNG and opens ShareActivity with the resulting Uri.
 */
package com.miribex.fotocollage.mag.theme;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.activity.ShareActivity;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.mag.material.store.mag.MagDataWrapper;
import com.miribex.fotocollage.mag.material.store.mag.MagStore;
import com.miribex.square.mag.res.mag.MagRes;
import com.miribex.square.mag.view.DrawView;
import com.miribex.square.mag.view.MagToolView;
import com.miribex.square.mag.view.MagView;

import app.ads.AdShowHelper;

import analytics.EventLogger;

import imagesave.ImageSaver;
import imagesave.SaveCallback;

import app.ads3.AdWaterfall;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.obvivex.sysutillib.io.FileLocation;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import puzzle.PuzzleInfo;
import puzzle.PuzzleInfoParser;

import ads2.RewardAdManager;

import tracking.JsonEventLogger;

import util.DensityUtil;

public class ThemeActivity extends FragmentActivityTemplate {

    private MagView magView;

    private FrameLayout toolContainer;
    /**
     * Built on the first onResume and set back to null in onDestroy. While it is open it is a
     * child of toolContainer, and resetBottomBar detaches it.
     */
    ThemePhotoSelectView photoSelectView;
    /**
     * Non-null only while a tool panel exists. resetBottomBar sets it to null, so each
     * showToolView call builds a new panel.
     */
    private MagToolView toolView;

    /**
     * onCreate overwrites it with the intent extra, which is null when the extra is absent. It is
     * passed on to the item logger and to ShareActivity.
     */
    String sItemType = "";
    /**
     * Holds the last layout that parsed. A failed or throwing parse leaves the previous value in
     * place.
     */
    private PuzzleInfo puzzle;

    MagAdapter magAdapter;
    private View nextButton;
    private View backButton;
    private View saveButton;
    /**
     * Static, so it is shared across instances. onKeyDown sets it to true when the back key only
     * hides the VIP or banner overlays, and nothing in this class resets it.
     */
    public static boolean backConsumed = false;

    /**
     * The template most recently handed to MagStore by openMaterial. It filters download messages
     * and names the template in the save events.
     */
    private MagRes current;

    /**
     * Called from onDestroy. It does nothing if initData never built the adapter.
     */
    public void releaseAdapter() {
        if (magAdapter != null) {
            magAdapter.onDataRefresh();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise
        // requestFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_theme);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registration lets onDownloadMessage receive posted Messages; onDestroy unregisters to
        // balance it.
        EventBus.getDefault().register(this);

        initView();
        initData();
        EventLogger.logEvent("enter_mag_edit");

        sItemType = getIntent().getStringExtra("sItemType");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "mainEnter");
            JsonEventLogger.logItemEvent(ThemeActivity.this, sItemType, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before onResume ever built the selector.
        if (photoSelectView != null) {
            photoSelectView.release();
            photoSelectView = null;
        }
        releaseAdapter();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadMessage(Message message) {
        // Only messages whose arg2 is 2 are handled; openMaterial also passes 2 as the last
        // argument of MagStore.save.
        if (message.arg2 != 2) {
            return;
        }
        if (!(message.obj instanceof MagRes)) {
            return;
        }
        MagRes downloadedRes = (MagRes) message.obj;
        // When a template is pending, progress for any other template is ignored. When current is
        // null, every MagRes passes.
        if (current != null && !current.equals(downloadedRes)) {
            return;
        }
        if (downloadedRes.getDownloadMessage().equals("DownloadError")) {
            findViewById(R.id.backmask).setVisibility(View.GONE);
        } else if (downloadedRes.getDownloadMessage().equals("DownloadFinish")) {
            View v = findViewById(R.id.backmask);
            // The mask is hidden here, so a repeated finish message does not apply the template a
            // second time.
            if (v.getVisibility() == View.VISIBLE) {
                findViewById(R.id.backmask).setVisibility(View.GONE);
                selectTemplate((MagRes) message.obj);
                magAdapter.notifyDataSetChanged();
            }
        } else if (downloadedRes.getDownloadMessage().equals("DownloadProgress")) {
            ((RingProgressBar) findViewById(R.id.p_value)).setProgress(message.arg1);
        }
    }

    private void saveMagImage() {
        // Both failure checks return before showProcessDialog, so no dialog is left open on these
        // paths.
        Bitmap bitmap = magView.getResultBitmap();
        if (bitmap == null) {
            Toast.makeText(ThemeActivity.this, R.string.mag_save_failed, Toast.LENGTH_LONG).show();
            return;
        }

        if (bitmap.isRecycled()) {
            Toast.makeText(ThemeActivity.this, R.string.mag_save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        showProcessDialog();
        if (current != null) {
            EventLogger.logParamEvent("template_mag", "use", current.getName());
            EventLogger.logParamEvent("share_magtemplate", "use", current.getName());
        }

        // The tool callbacks set these flags and nothing clears them, so each one records whether
        // that edit was used at any point in this activity.
        if (isMirror) {
            EventLogger.logEvent("Flip_maguse");
        }
        if (isFlipUpDown) {
            EventLogger.logEvent("Flipup_maguse");
        }
        if (isRotate) {
            EventLogger.logEvent("Rotate_maguse");
        }
        EventLogger.logEvent("mag_save");
        // Saves as PNG under a "Foto Grid" folder in the pictures directory. SaveResultHandler is
        // told to recycle the bitmap once it has been saved.
        ImageSaver.saveBitmap(FotoCollageApplication.getAppContext(),
                bitmap,
                SaveDIR.PICTURES,
                "Foto Grid",
                Bitmap.CompressFormat.PNG, new SaveResultHandler(ThemeActivity.this, true, bitmap));
    }

    /**
     * Callback for ImageSaver. It works through the enclosing activity for navigation and the
     * dialog, and the context argument is not stored.
     */
    class SaveResultHandler implements SaveCallback {

        private final boolean shouldRecycle;
        private final Bitmap resultBitmap;

        public SaveResultHandler(ThemeActivity context, boolean shouldRecycle, Bitmap resultBitmap) {
            this.shouldRecycle = shouldRecycle;
            this.resultBitmap = resultBitmap;
        }

        @Override
        public void onSaved(Uri uri) {

            Intent intent = new
                    Intent(ThemeActivity.this, ShareActivity.class);
            // ShareActivity receives the saved Uri, not the bitmap, so recycling the bitmap after
            // startActivity does not affect it.
            intent.putExtra("uri", uri);
            intent.putExtra("isFromEffect", true);
            intent.putExtra("sItemType", sItemType);
            startActivity(intent);
            dismissProcessDialog();
            if (shouldRecycle) {
                resultBitmap.recycle();
            }
            AdShowHelper.showSaveAd();
        }

        @Override
        public void onFailed(Exception exception) {
            dismissProcessDialog();
        }
    }


    /**
     * Both magView and the selector read the puzzle field after loadPuzzleInfo, so they show
     * whichever layout parsed last.
     */
    private void selectTemplate(MagRes res) {
        EventLogger.logParamEvent("template_mag", "click", res.getName());
        loadPuzzleInfo(res);
        magView.setIsShowWaterMark(shouldShowWaterMark());
        magView.setPuzzle(puzzle);
        // The selector's slot count follows the template's photo count.
        photoSelectView.setPhotosCount(puzzle.getPhotoCount());
        EventLogger.logParamEvent("Effect_click_main", "df", res.getName());
    }

    private boolean shouldShowWaterMark() {
        return false;
    }


    /**
     * onResume calls this with slotIndex -1; the Replace tool passes the slot being edited.
     */
    private void showPhotoSelect(int slotIndex) {
        EventLogger.logEvent("Choicephoto_enter");
        EventLogger.logEvent("Choicephoto_entermag");
        resetBottomBar();
        // resetBottomBar has already emptied toolContainer. This matters because addView throws
        // IllegalStateException for a view that already has a parent.
        toolContainer.addView(photoSelectView);
        photoSelectView.removeSelectedAt(slotIndex);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) magView.getLayoutParams();
        // The template shrinks to fit above the selector. Example: a 1920 px screen, a 100 px top
        // margin and a 900 px selector (300dp at density 3) give a height of 1920 - 100 - 900 =
        // 920.
        layoutParams.bottomMargin = photoSelectView.getLayoutParams().height;
        layoutParams.height = DensityUtil.getScreenHeight(this) - layoutParams.topMargin - layoutParams.bottomMargin;
        magView.setLayoutParams(layoutParams);
        // The top-bar buttons stay hidden until resetBottomBar shows back and save again.
        nextButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
    }

    /**
     * Only ASSERT and CACHE locations are read; any other type leaves puzzle unchanged. Exceptions
     * are printed and swallowed.
     */
    private void loadPuzzleInfo(MagRes res) {
        if (res.getResType() == WBRes.LocationType.ASSERT) {
            try {
                String addr = res.getResAddr();
                // No separator is inserted for assets, so the asset address must end in one.
                // Example: "mag/t1/" becomes "mag/t1/PuzzleInfo.xml".
                InputStream inputStream = getResources().getAssets().open(addr + "PuzzleInfo.xml");
                puzzle = PuzzleInfoParser.parse(inputStream);
                if (puzzle != null) {
                    puzzle.setResPath(addr);
                    puzzle.setFileLocation(FileLocation.ASSERT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (res.getResType() == WBRes.LocationType.CACHE) {

            try {
                String addr = res.getResAddr();
                // Cache paths get a "/" before the file name. Example: ".../t1" becomes
                // ".../t1/PuzzleInfo.xml". The resulting puzzle is marked as FileLocation.SDCARD.
                FileInputStream inputStream = new FileInputStream(new File(addr + "/PuzzleInfo.xml"));
                puzzle = PuzzleInfoParser.parse(inputStream);
                if (puzzle != null) {
                    puzzle.setResPath(addr);
                    puzzle.setFileLocation(FileLocation.SDCARD);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initView() {
        magView = (MagView) findViewById(R.id.magview);
        toolContainer = (FrameLayout) findViewById(R.id.toolContainer);
        magView.setOnMagContentChangeListener(new MagView.OnMagContentChangeListener() {
            @Override
            public void onPhotoMove() {
                EventLogger.logEvent("photo_movebyhandmag");
            }

            @Override
            public void onPhotoSwap(int from, int to) {
                // Keeps the selector's photo order in step with a swap done by dragging on the
                // template.
                photoSelectView.setSwapSelectIndex(from, to);
            }

            //点击图片的回调
            @Override
            public void onPhotoClick(boolean hasPhoto, int slotIndex, Rect rect) {
                EventLogger.logEvent("photo_clickmag");
                // A tap on a filled slot closes the selector or tool panel if either is open.
                // Otherwise it opens the tools for that slot.
                if (hasPhoto) {
                    if (toolContainer.indexOfChild(photoSelectView) != -1) {
                        resetBottomBar();
                        return;
                    }
                    if (toolView != null && toolContainer.indexOfChild(toolView) != -1) {
                        resetBottomBar();
                        return;
                    }
                    showToolView(slotIndex, rect);
                    if (magView != null) {
                        magView.setStrokeShow(true);
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    long currentTimeMillis = calendar.getTimeInMillis();
                    // ignore repeated taps within 500 ms
                    if (currentTimeMillis - lastClickTime > 500) {
                        lastClickTime = currentTimeMillis;
                        if (toolView != null && toolContainer.indexOfChild(toolView) != -1) {
                            resetBottomBar();
                        }
                        // A tap on an empty slot toggles the selector: it opens it when closed and
                        // closes it when open.
                        if (toolContainer.indexOfChild(photoSelectView) == -1) {
                            showPhotoSelect(slotIndex);
                            if (magView != null) {
                                magView.setStrokeShow(true);
                            }
                        } else {
                            resetBottomBar();
                        }
                    }
                }
            }

        });
        nextButton = findViewById(R.id.next);
        saveButton = findViewById(R.id.save);
        backButton = findViewById(R.id.back);
        saveButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next only closes the open panel. It also logs the case where no photo has been
                // chosen.
                resetBottomBar();
                EventLogger.logEvent("Template_next");
                if (magView != null && magView.selectedPhotoCount == 0) {
                    EventLogger.logEvent("Template_next_noselect");
                }
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMagImage();

            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes an open panel first and only asks to leave when toolContainer is
                // empty.
                if (toolContainer.getChildCount() != 0) {
                    resetBottomBar();
                } else {
                    showExitConfirm();
                    EventLogger.logEvent("Template_edit_back");
                }
            }
        });


    }

    /**
     * The listeners are set again on every call. "Yes" finishes the activity and "no" hides the
     * dialog.
     */
    protected void showExitConfirm() {
        findViewById(R.id.confirmroot).setVisibility(View.VISIBLE);
        findViewById(R.id.confirm_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.confirmroot).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Set in onResume and used as the parent of the flying ImageView.
     */
    private FrameLayout rootLayout;

    // Flies the masked photo from the selector view into its slot on the template.
    public void playFlyAnimation(DrawView drawView, final View fromView, final int index, List<Bitmap> bitmaps) {
        // The slot's mask and crop frame from drawView define the shape of the flying image.
        Bitmap maskBitmap = drawView.getMaskBitmap(index);
        Rect cropFrame = drawView.getCropFrame(index);
        if (cropFrame == null || cropFrame.width() <= 0 || cropFrame.height() <= 0) {
            return;
        }
        Bitmap origin = bitmaps.get(index);
        if (origin == null || origin.isRecycled()) {
            return;
        }

        if (origin.getWidth() == 0 || origin.getHeight() == 0) {
            return;
        }

        // The copy is cropped to cropFrame. Bitmap.createBitmap throws IllegalArgumentException if
        // the frame extends beyond the bitmap's bounds.
        Bitmap bitmap = origin.copy(Bitmap.Config.ARGB_8888, true);
        bitmap = Bitmap.createBitmap(bitmap, cropFrame.left, cropFrame.top,
                cropFrame.width(), cropFrame.height());
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The offscreen layer keeps DST_IN from touching anything but this bitmap. The photo is
        // drawn first, then the mask scaled to the same rect keeps only photo pixels where the
        // mask is opaque. With no mask, the plain cropped rectangle flies.
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint,
                Canvas.ALL_SAVE_FLAG);
        RectF destRect = new RectF();
        destRect.left = 0;
        destRect.top = 0;
        destRect.right = canvas.getWidth();
        destRect.bottom = canvas.getHeight();
        canvas.drawBitmap(bitmap, null, destRect, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, null, destRect, paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(count);
        // Kept in a field so the end-of-animation runnable can recycle it.
        flyBitmap = bmp;
        if (bmp == null) {
            return;
        }

        // Created once and added to rootLayout, then reused for every later flight.
        if (flyImageView == null) {
            flyImageView = new ImageView(this);
            rootLayout.addView(flyImageView);
        }
        // The slot rect is in drawView coordinates. It is added to drawView's screen position
        // below to get the slot's on-screen position.
        Rect cropRect = drawView.getDisplayRect(index);
        int flyWidth = fromView.getWidth();
        // The flying view keeps the slot's aspect ratio at the source view's width. Example: a 200
        // px source and a 300x450 slot give flyHeight 300, so scaleX and scaleY are both 1.5.
        final int flyHeight = (int) ((float) flyWidth * cropRect.height() / cropRect.width());

        int slotLocation[] = new int[2];
        drawView.getLocationOnScreen(slotLocation);
        slotLocation[0] += cropRect.left;
        slotLocation[1] += cropRect.top;

        final int startLocation[] = new int[2];
        fromView.getLocationOnScreen(startLocation);

        flyImageView.setVisibility(View.VISIBLE);

        // flyBitmap has already been overwritten above, so the previous flight's bitmap is
        // reachable only through this drawable and is recycled here.
        BitmapDrawable drawable = (BitmapDrawable) flyImageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
            flyImageView.setImageBitmap(null);
            Bitmap temp = drawable.getBitmap();
            if (temp != null && !temp.isRecycled()) {
                temp.recycle();
            }

        }
        flyImageView.setImageBitmap(flyBitmap);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(flyWidth, flyHeight);
        // The flying view starts over the source view, using its on-screen position as margins.
        params.leftMargin = startLocation[0];
        params.topMargin = startLocation[1];
        flyImageView.setLayoutParams(params);

        // Example: a source at (40, 1500) and a slot at (100, 300) give a translation of (60,
        // -1200).
        float translateX = slotLocation[0] - startLocation[0];
        float translateY = slotLocation[1] - startLocation[1];

        float scaleX = (float) cropRect.width() / flyWidth;
        float scaleY = (float) cropRect.height() / flyHeight;

        TranslateAnimation translateAnim = new TranslateAnimation(0, translateX, 0, translateY);
        translateAnim.setDuration(500);


        // ScaleAnimation scales about the top-left corner by default. The top-left corner
        // therefore follows the translation, and the view ends at the slot's size.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, scaleX, 1, scaleY);
        scaleAnim.setDuration(500);
        // false lets each child keep its own interpolator. fillAfter holds the final frame until
        // the view is hidden.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);
        set.addAnimation(scaleAnim);
        set.addAnimation(translateAnim);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // About 50 ms after the end, the view is hidden and the flight bitmap recycled;
                // invalidate redraws the template meanwhile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flyImageView.setVisibility(View.GONE);
                        flyImageView.setImageBitmap(null);
                        if (flyBitmap != null && !flyBitmap.isRecycled()) {
                            flyBitmap.recycle();
                            flyBitmap = null;
                        }
                    }
                }, 50);
                drawView.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        flyImageView.startAnimation(set);
    }

    /**
     * The bitmap of the current flight. It is null after cleanup.
     */
    private Bitmap flyBitmap;
    private ImageView flyImageView;
    private boolean isMirror;
    private boolean isRotate;
    private boolean isFlipUpDown;
    private long lastClickTime = 0;

    /**
     * resetBottomBar sets toolView to null, so the null check always passes. A new MagToolView is
     * created and "Edit_photo_show" is logged on every call.
     */
    public void showToolView(final int slotIndex, Rect rect) {
        resetBottomBar();
        if (toolView == null) {
            toolView = new MagToolView(this);
            toolContainer.addView(toolView);
            EventLogger.logEvent("Edit_photo_show");
        }
        toolView.setOnMagToolItemClickListener(new MagToolView.ToolItemClickListener() {
            @Override
            public void onDoneClick() {
                hideTools(false);
                if (magView != null) {
                    magView.setStrokeShow(true);
                }
            }

            @Override
            public void onBackClick() {
                if (toolView != null && toolContainer.indexOfChild(toolView) != -1) {
                    if (!toolView.itemClicked) {
                        EventLogger.logEvent("Edit_photo_noclick");
                    }
                    resetBottomBar();
                }
            }

            @Override
            public void onMirrorClick() {
                magView.setMirror(slotIndex);
                isMirror = true;
                EventLogger.logEvent("Flip_magclick");
            }

            @Override
            public void onFlipClick() {
                // Combines a 180 rotation with the mirror operation on the same slot.
                magView.setRotate(180, slotIndex);
                magView.setMirror(slotIndex);
                isFlipUpDown = true;
                EventLogger.logEvent("Flipup_magclick");
            }

            @Override
            public void onReplaceClick() {
                showPhotoSelect(slotIndex);
                EventLogger.logEvent("changephoto_magclick");

            }

            @Override
            public void onRotateClick() {
                // Each click passes 270 for this slot; what the angle means is decided by MagView.
                magView.setRotate(270, slotIndex);
                isRotate = true;
                EventLogger.logEvent("Rotate_magclick");
            }
        });
    }

    /**
     * The flag is ignored; this always just resets the bottom bar.
     */
    public void hideTools(boolean ad) {
        resetBottomBar();
    }

    public void initData() {

        // finish() does not return early, so with no extra the method continues. The
        // NullPointerException from loadPuzzleInfo is caught by the try below.
        final MagRes res = (MagRes) getIntent().getSerializableExtra("magres");
        if (res == null) {
            finish();
        }

        try {
            loadPuzzleInfo(res);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // openMaterial records current, shows the mask with progress reset to 0 and hands the
        // template to MagStore; completion returns through onDownloadMessage. onMagAvailable
        // applies a template directly.
        magAdapter = new MagAdapter(this, null, true) {
            @Override
            public void openMaterial(final MagRes res) {//打开素材
                current = res;
                findViewById(R.id.backmask).setVisibility(View.VISIBLE);
                ((RingProgressBar) findViewById(R.id.p_value)).setProgress(0);
                new MagStore(ThemeActivity.this).save(ThemeActivity.this, res, null, 2);
            }


            @Override
            public void onMagAvailable(MagRes res) {
                selectTemplate(res);
            }
        };
        magAdapter.setItemSize(80);
        magAdapter.setCompact(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_mags);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(magAdapter);
        final int padding = DensityUtil.dip2px(this, 10);
        // Every item gets right padding and only the first also gets left padding, giving equal
        // gaps. Example: 10dp at density 3 is 30 px.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = padding;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = padding;
                }
            }
        });
        magAdapter.setItems(MagDataWrapper.getInstance().getMagResList());
    }

    // Closes any open tool panel and restores the template area to its default size.
    void resetBottomBar() {
        if (magView != null) {
            magView.setStrokeShow(false);
        }
        if (toolContainer.indexOfChild(photoSelectView) != -1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) magView.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(this, 185);
            layoutParams.height = DensityUtil.getScreenHeight(this) - layoutParams.topMargin - layoutParams.bottomMargin;
            magView.setLayoutParams(layoutParams);
            nextButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);

        }
        toolContainer.removeAllViews();
        if (toolView != null) {
            toolView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys (volume and the like) keep their usual handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        if (toolContainer.getChildCount() != 0) {
            resetBottomBar();
        } else {
            if (findViewById(R.id.vip_root).getVisibility() == View.VISIBLE ||
                    findViewById(R.id.xbannerrootshow).getVisibility() == View.VISIBLE
                    || findViewById(R.id.xbannerroot).getVisibility() == View.VISIBLE) {
                backConsumed = true;
                findViewById(R.id.vip_root).setVisibility(View.GONE);
                findViewById(R.id.xbannerrootshow).setVisibility(View.GONE);
                findViewById(R.id.xbannerroot).setVisibility(View.GONE);
                return true;
            }
            if (findViewById(R.id.confirmroot).getVisibility() == View.VISIBLE) {
                findViewById(R.id.confirmroot).setVisibility(View.GONE);
            } else {
                showExitConfirm();
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (photoSelectView == null) {
            // The runnable runs after onResume returns, by which time photoSelectView has been
            // assigned below.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (puzzle != null) {
                        photoSelectView.setPhotosCount(puzzle.getPhotoCount());
                    }
                }
            }, 150);

            photoSelectView = new ThemePhotoSelectView(this);
            int h = DensityUtil.dip2px(this, 300);
            // The selector is 300dp tall, and showPhotoSelect uses that height as the template's
            // bottom margin.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
            photoSelectView.setLayoutParams(layoutParams);
            photoSelectView.setOnOkClickListener(new ThemePhotoSelectView.OkClickListener() {
                @Override
                public void onOkClick() {
                    // OK reuses the next button's handler, which closes the selector.
                    nextButton.callOnClick();
                    EventLogger.logEvent("Choicephoto_nextmag");
                }
            });
            photoSelectView.setOnPhotoSelectViewClickListener(new ThemePhotoSelectView.PhotoSelectListener() {

                @Override
                public void onPhotosChanged(List<Uri> uris, final List<Bitmap> bitmaps, final View fromView, final int slotIndex) {

                    if (magView == null) {
                        return;
                    }
                    magView.setPhotos(bitmaps, uris);
                    if (fromView == null) {
                        // -1 means there is no animated slot when the change has no source view.
                        magView.setAnimIndex(-1);
                    } else {
                        magView.setAnimIndex(slotIndex);
                    }

                    magView.setIsShowWaterMark(shouldShowWaterMark());
                    magView.setPuzzle(puzzle);
                    // The fly animation plays only when there is both a source view and a real
                    // slot.
                    if (fromView != null && slotIndex != -1) {
                        playFlyAnimation(magView.getDrawView(), fromView, slotIndex, bitmaps);
                    }


                }
            });
            // The selector opens on first resume with no slot given.
            showPhotoSelect(-1);
            rootLayout = ((FrameLayout) findViewById(R.id.root));
            EventLogger.logEvent("Template_gallery");
        }
        if (magAdapter != null) {
            magAdapter.notifyDataSetChanged();
        }

        // Each shared ad object that exists is replaced by a new one with the same context, which
        // then starts loading.
        AdWaterfall adSource = FotoCollageApplication.rewardedInterstitialAd;
        if (adSource != null) {
            FotoCollageApplication.rewardedInterstitialAd = new AdWaterfall("base_rewardintad", adSource.getContext());
            FotoCollageApplication.rewardedInterstitialAd.loadNextAd();
        }
        RewardAdManager rewardAd = FotoCollageApplication.rewardAd;
        if (rewardAd != null) {
            FotoCollageApplication.rewardAd = new RewardAdManager("base_rewardad", rewardAd.getContext());
            FotoCollageApplication.rewardAd.loadNextAdapter();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 13, the selector opens the camera only when the first permission is granted;
        // other requests go to the superclass.
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoSelectView.openCamera();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only request 65285 with RESULT_OK is forwarded to the selector, and the superclass
            // is not called.
            if (requestCode == 65285) {
                if (this.photoSelectView != null) {
                    photoSelectView.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
