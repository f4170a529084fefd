/*
 * Runs a photo collage editor: it reads image URIs from the launching intent, crops them in the
 * background at a size set by the image count and the device memory class, and lays the results
 * into a TemplateView using a template from TemplateManager. A bottom toolbar opens one tool panel
 * at a time (template, blur, background, ratio, shadow, adjust, text, stickers) into shared
 * containers. The panel openers first call resetBottomBar, which empties those containers and
 * nulls the panel fields, so a non-null panel field means "open" and a second tap on the same tool
 * closes it. The OK button renders the collage to a bitmap and passes it to the SaveToShare hook,
 * while back closes the open panel or shows a confirm overlay. Bitmaps held by the activity and
 * the template view are recycled in onDestroy.
 */
package com.miribex.face.squarephoto.libcollage.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import util.DensityUtil;

import com.miribex.face.squarephoto.libcollage.AppSysConfig;
import com.miribex.face.squarephoto.libcollage.R;
import com.miribex.face.squarephoto.libcollage.bitmap.AsyncBitmapsCrop;
import com.miribex.face.squarephoto.libcollage.interfaces.OnKeyDownViewAction;
import com.miribex.fotocollage.activity.part.CollageAdjustBar;
import com.miribex.fotocollage.activity.part.CollageBgBar;
import com.miribex.fotocollage.activity.part.CollageShadowBar;
import com.miribex.fotocollage.activity.part.TemplateBar;
import com.miribex.face.squarephoto.libcollage.view.TemplateView;
import com.miribex.face.squarephoto.libcollage.view.bg.BgRes;
import com.miribex.face.squarephoto.libcollage.view.bg.ImageBgBarView;
import com.miribex.face.squarephoto.libcollage.view.bg.SquareBgGroupBarNewView;
import com.miribex.face.squarephoto.libcollage.view.drawbale.ColorAuto;
import com.miribex.face.squarephoto.libcollage.view.ratio.BaseBottomView;
import com.miribex.face.squarephoto.libcollage.view.ratio.RatioView;
import com.miribex.fotocollage.manager.resource.sticker.ImageRes;
import photo.media.StickerManager;
import com.miribex.fotocollage.widget.StickerView;
import photo.media.StickerGroup;
import com.miribex.face.squarephoto.libcollage.view.template.TemplateManager;
import com.miribex.face.squarephoto.libcollage.view.template.TemplateRes;
import com.miribex.face.squarephoto.libcollage.view.template.ViewTemplateHorizonList;
import com.miribex.fotocollage.widget.ViewTemplatePhotoEditorBar;
import com.miribex.face.squarephoto.libcollage.view.template.frame.res.FrameBorderRes;
import com.miribex.face.squarephoto.libcollage.widget.DownloadingProgress;
import com.miribex.face.squarephoto.libcollage.widget.savebtn.SaveBtnTest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import app.collage.template.CollageTemplate;
import filter.ColorFilterRes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import k8.ViewClicks;

import l9.ClickSignal;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.syslayerselector.widget.colorgallery.ColorGalleryView;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.greenrobot.eventbus.ThreadMode;
import org.michaelevans.colorart.library.ColorArt;

import photo.media.BitmapUtils;

/**
 * Receives three kinds of callbacks: template picks from the horizontal template list, crop start,
 * success and failure from AsyncBitmapsCrop, and filter-bar add and remove requests from the
 * TemplateView. Subclasses extend it through the empty hooks photoItemLongPress,
 * pointBottomItemClick, ChangeViewHeight, onBackConfirm, onBgItemClick and SaveToShare.
 */
public class TemplateCollageLibFaceActivity extends FragmentActivityTemplate implements ViewTemplateHorizonList.OnTemplateChangedListener, AsyncBitmapsCrop.OnBitmapCropListener, TemplateView.onFilterClickListener {
    static final int FILTER_REQUEST_CODE = 0x123;
    private DownloadingProgress downloadingProgress;
    protected View backDialog;
    private View fillBtn;
    protected RelativeLayout ly_sub_function;
    private FrameLayout ly_photoeditor, seekbarlayout, highbarlayout;
    private FrameLayout toolbarReset;
    protected FrameLayout mStickerBar;
    private StickerView stickerBar;
    private TemplateBar templateBar;
    List<Uri> uris;
    /**
     * The use_ flags are set to true when the matching tool is used and are never reset in this
     * class. They are public so callers outside the class can read which tools were touched.
     */
    public boolean use_adjust;
    public boolean use_bg;
    public boolean use_blur;
    public boolean use_ratio;
    public boolean use_shadow;
    public boolean use_sticker;
    public boolean use_template;
    public boolean use_text;
    private ImageBgBarView bgBarView;
    private SquareBgGroupBarNewView mNewBgBar;
    private RatioView ratioView;
    private CollageBgBar collageBgBar;
    private CollageShadowBar collageShadowBar;
    private CollageAdjustBar collageAdjustBar;
    private ColorGalleryView colorGalleryView;
    private ViewTemplateHorizonList tmplateHorizonListView;
    private View mViewBack;
    protected TemplateView tlView;
    private ViewTemplatePhotoEditorBar mViewTemplatePhotoEditorBar;
    private Disposable shareBtnDisposable;
    private TextView txtmessage;
    private InstaTextView instaTextView;
    private View contain;
    /**
     * When set, onResume reopens the sticker bar or closes the panels. onActivityResult clears
     * both flags on every result, whatever the result code.
     */
    private boolean updateStickerBarFlag;
    private boolean updatebgBarFlag;
    private boolean isUseShadow = false;
    private int STICKER_REQUEST_CODE = 0x123;

    /**
     * True while a bottom tool panel is open. onKeyDown reads it to decide whether back closes the
     * panel or shows the exit overlay, and resetBottomBar sets it back to false.
     */
    protected boolean isBottomOperationViewShow = false;
    private List<Bitmap> mSrcBitmaps;
    private TemplateManager mtlManager;
    /**
     * screenWidth and screenHeight hold the usable area for the collage in pixels, computed once
     * in initView. changeScale fits the chosen aspect ratio inside them.
     */
    int intCollageIndex = 0;
    int screenHeight;
    int screenWidth;
    protected Bitmap shareBitmap = null;
    /**
     * Key-down handler a panel may install to take the back key first. resetBottomBar clears it,
     * so it only lives as long as the panel that set it.
     */
    OnKeyDownViewAction mViewOnKeyDownAction;
    TemplateRes mTemplateRes;
    FrameBorderRes borderRes = null;
    /**
     * containerWidth and containerHeight are the current pixel size of the template view. initView
     * sets them to a square and changeScale updates them, and template changes reuse them.
     */
    private int containerWidth;
    int containerHeight = 0;
    /**
     * Aspect ratio, width over height, last passed to changeScale. initView sets it to 1 for the
     * initial square.
     */
    float screenscale = 1.0f;
    private int defaultWidth, defaultMaxHeigth;
    int animationDuration = 300;

    private boolean stickerSelector = false;
    /**
     * Handler created on the main thread when the activity is built. changeScale uses it to post
     * its deferred frame and rotation refresh.
     */
    Handler handler = new Handler();
    protected Uri shareFileUri = null;

    /**
     * Picks the output edge length for the OK-button render from the app heap limit. It returns
     * 800 at 48 MB or less. Otherwise it uses the square root of one eighth of the heap divided by
     * 6 bytes per pixel. For a 64 MB class that is sqrt(64*0.125/6*1048576), about 1182. For 256
     * MB the result is about 2365, which is capped to 1920 on Android O and later and to 1280 on
     * earlier versions.
     */
    public static int getImageQuality(Context context){
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        final int memoryClassMb = am.getMemoryClass();
        if (memoryClassMb<=48){//48M及以下内存
            return 800;
        }

        final int BYTES_PER_ARGB_8888_PIXEL = 6;
        double factor = Math.sqrt( (float) memoryClassMb * 0.125f /BYTES_PER_ARGB_8888_PIXEL * 1024 * 1024 );
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
            if(factor>1280){
                factor=1280;
            }
        }else{
            if(factor>1920){
                factor=1920;
            }
        }

        return (int)(factor);
    }

    protected void photoItemLongPress() {
    }

    /**
     * Opens the sticker bar in its own container, mStickerBar, and not in ly_sub_function. The bar
     * slides up from its target height. Its close listener slides it back down and calls
     * resetBottomBar only when that animation ends, so the panel stays visible while it moves.
     */
    public void onStickerItemClicked(){
        resetBottomBar();

        stickerBar = new StickerView(this);
        stickerBar.setOnCloseListener(new StickerView.OnStickerCloseListener() {
            @Override
            public void onClose() {
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, stickerBar.getTargetHeight());
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        resetBottomBar();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                stickerBar.startAnimation(animation);
            }

            @Override
            public void onItemClick(ImageRes res) {
                // needsDownload is read before loadAsync starts, so the list is refreshed only
                // when this pick actually fetched the image. The progress dialog is dismissed on
                // both the success path and the failure path.
                final boolean isNeedDownload = res.needsDownload(TemplateCollageLibFaceActivity.this);
                showProcessDialog();
                res.loadAsync(TemplateCollageLibFaceActivity.this, new ImageRes.LoadCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onStatus(int status) {
                    }

                    @Override
                    public void onImageLoadFinish(Bitmap res) {
                        addSticker(res);
                        // The stickerBar null check covers a bar that was closed, for example by
                        // back or resetBottomBar, while the image was still loading. The sticker
                        // is still added in that case.
                        if (isNeedDownload && stickerBar != null) {
                            stickerBar.notifyDataSetChanged();
                        }
                        dismissProcessDialog();
                    }

                    @Override
                    public void onImageLoadFailed() {
                        dismissProcessDialog();
                    }
                });
            }
        });

        // The first fill uses the groups StickerManager holds now. Groups that arrive later
        // through onStickerRequestResult replace them while the bar is open.
        stickerBar.setData(StickerManager.getInstance().getGroups());
        mStickerBar.addView(stickerBar);

        Animation animation = new TranslateAnimation(0, 0, stickerBar.getTargetHeight(), 0);
        animation.setDuration(300);
        stickerBar.startAnimation(animation);

    }

    /**
     * Marks that a picker result arrived even when the list is null. Each path is decoded and
     * added directly to the template view, so this route is not held to the eight-sticker limit
     * that addSticker checks.
     */
    private void onStickersPickReturn(List<String> paths) {
        stickerSelector = true;
        if (paths == null)
            return;
        for (String item : paths) {
            Bitmap bitmap = BitmapUtils.decodeFile(item);
            tlView.addSticker(bitmap);
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Fits the collage to width/height = ratio inside the screen area. With screenWidth 1080,
     * screenHeight 1500 and ratio 0.75, the height would be 1080*1.333+0.5, which truncates to
     * 1440; that is below 1500, so the view becomes 1080x1440. With ratio 0.5 the height would be
     * 2160, so the else branch pins the height to 1500 and the width becomes 1500/2+0.5, truncated
     * to 750.
     */
    public void changeScale(float ratio) {
        screenscale = ratio;

        float inverseRatio = (float) 1.0 / ratio;

        if (screenHeight > (int) (screenWidth * inverseRatio + 0.5f)) {
            ViewGroup.LayoutParams params = tlView.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (screenWidth * inverseRatio + 0.5f);
            containerHeight = params.height;
            containerWidth = screenWidth;
        } else {
            ViewGroup.LayoutParams params = tlView.getLayoutParams();
            params.width = (int) (screenHeight / inverseRatio + 0.5f);
            params.height = screenHeight;
            containerHeight = params.height;
            containerWidth = params.width;
        }
        Log.v("Scale", "ration = " + String.valueOf(screenscale) + " width = " + String.valueOf(containerWidth) + " height =" + String.valueOf(containerHeight));
        // Passing a null template here keeps the current template and only resizes the view to the
        // new container size.
        tlView.setCollageStyle(null, containerHeight, containerWidth);

        // Posted 10 ms later on the main thread, after changeScale has returned and the new size
        // is applied. It re-adds the current frame at the new size and reapplies the current
        // rotation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (borderRes != null) {
                    tlView.addFrame(borderRes, containerWidth, containerHeight);
                }
                tlView.setRotationDegree(tlView.getRotaitonDegree());
            }
        }, 10);
    }

    /**
     * Returns a crop edge length chosen only by type, from 1 to 9, with smaller sizes when
     * AppSysConfig marks the device as low-memory. Type 3 on a low-memory device gives 500. Any
     * other type gives 612.
     */
    public int getCollageCropSize(int collageIndex, int type) {
        boolean highMemory = !AppSysConfig.isLowMemoryDevice;
        switch (type) {
            case 1:
                return highMemory ? 960 : 800;
            case 2:
                return highMemory ? 800 : 600;
            case 3:
                return highMemory ? 700 : 500;
            case 4:
                return highMemory ? 600 : 400;
            case 5:
                return highMemory ? 520 : 340;
            case 6:
                return highMemory ? 460 : 300;
            case 7:
                return highMemory ? 450 : 300;
            case 8:
                return highMemory ? 430 : 280;
            case 9:
                return highMemory ? 400 : 260;
        }
        return 612;
    }

    /**
     * Applies the first template from the manager to the cropped bitmaps. It creates a manager for
     * the bitmap count if neither initView (more than one URI) nor onBitmapCropSuccess (one
     * bitmap) made one. It requires a non-null mSrcBitmaps and a non-null tlView.
     */
    private void withTemplateAndCollage() {
        if (mtlManager == null) {
            mtlManager = new TemplateManager(TemplateCollageLibFaceActivity.this, mSrcBitmaps.size());
        }
        CollageTemplate template = mtlManager.getRes(0);

        if (template == null) {
            Map<String, String> map = new HashMap<>();
            map.put("TemplateResIsNull", "TemplateResIsNull_" + mSrcBitmaps.size());
        }

        // Nothing is laid out when the manager has no template for this image count. The view then
        // stays empty without any message to the user.
        if (template != null && mSrcBitmaps.size() > 0) {
            tlView.imagecount = mSrcBitmaps.size();
            tlView.setCollageStyle(template, containerHeight, containerWidth);
            tlView.setBitmapList(mSrcBitmaps);
            tlView.setCollageImages(mSrcBitmaps, true);
        }
    }

    /**
     * Positions in the background group bar that select fixed behaviour. onBackgroundClicked
     * treats any position above BG_IMG_3 as an image resource.
     */
    private final int BG_WHITE = 0;
    private final int BG_BLACK = 1;
    private final int BG_COLOR = 2;
    private final int BG_GRADIENT = 3;
    private final int BG_IMG_1 = 4;
    private final int BG_IMG_2 = 5;
    private final int BG_IMG_3 = 6;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == STICKER_REQUEST_CODE) {
                ArrayList<String> result = data.getStringArrayListExtra("stickers");
                onStickersPickReturn(result);
            }
        }
        updatebgBarFlag = false;
        updateStickerBarFlag = false;
    }

    /**
     * Builds a blurred background from the first source image scaled to 300x300. The blur radius
     * is level*55 truncated, so the 0.9 used by the blur tool gives 49. A level of 0 uses the
     * scaled image without blur. The scaled bitmap is passed to the view together with its
     * drawable.
     */
    private void setBlurBackground(float level) {
        if (mSrcBitmaps != null && mSrcBitmaps.size() > 0) {
            Bitmap bm = Bitmap.createScaledBitmap(mSrcBitmaps.get(0), 300, 300, true);
            Log.i("blur", "BlurStart");
            if (level != 0f) {
                bm = ma.BlurUtil.blur(bm, (int) (level * 55f), true);
            }
            Log.i("blur", "BlurEnd");
            if (bm != null && !bm.isRecycled()) {
                BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bm);
                drawable.setDither(true);
                tlView.setBackgroundBitmapDrawable(drawable, bm);
            }
        }
    }

    /**
     * Sizes the tool strip to six items at one fifth and a half of the screen width each, so the
     * strip is wider than the screen. On a 1080 px screen the strip is 1080/5.5*6, truncated to
     * 1178, and each of the six items gets 1178/6 = 196. background_layout and ratio_layout keep
     * their layout widths.
     */
    private void setCollageViewLayout() {

        int swidth = (int) (DensityUtil.getScreenWidth(TemplateCollageLibFaceActivity.this) / 5.5F * 6);

        ViewGroup.LayoutParams param = findViewById(R.id.collagetools_layout).getLayoutParams();
        param.width = swidth;
        param = findViewById(R.id.template_layout).getLayoutParams();
        param.width = swidth / 6;
        param = findViewById(R.id.blur_layout).getLayoutParams();
        param.width = swidth / 6;
        param = findViewById(R.id.shadow_layout).getLayoutParams();
        param.width = swidth / 6;
        param = findViewById(R.id.adjust_layout).getLayoutParams();
        param.width = swidth / 6;
        param = findViewById(R.id.text_layout).getLayoutParams();
        param.width = swidth / 6;
        param = findViewById(R.id.sticker_layout).getLayoutParams();
        param.width = swidth / 6;

    }
    /**
     * Refuses a ninth sticker and shows a toast instead. The count comes from the template view.
     * If tlView is not yet set, the call does nothing.
     */
    protected void addSticker(Bitmap bitmap) {
        if (tlView != null) {
            if (tlView.getStickerCount() >= 8) {
                Toast.makeText(this, R.string.max_sticker_toast, Toast.LENGTH_LONG).show();
                return;
            }
            tlView.addSticker(bitmap);
        }
    }

    /**
     * Acts as a toggle: when the background group bar exists, the tap closes all panels. Otherwise
     * it wires the reset button, clears the panels and builds a new group bar.
     */
    public void onBackgroundClicked() {
        if (mNewBgBar != null) {
            resetBottomBar();

            ChangeViewHeight(0);

            return;
        }

        toolbarReset = findViewById(R.id.square_resettoolbar);
        // The reset button acts as a back step inside the background tool. If the color gallery or
        // image list is open, it removes that view and shows the group bar again, which the
        // gallery and the list only hid. If the group bar is already visible, it removes
        // everything and hides the button.
        toolbarReset.setOnClickListener(v -> {
            if (colorGalleryView != null) {
                ly_sub_function.removeView(colorGalleryView);
                colorGalleryView = null;
            }
            if (bgBarView != null) {
                ly_sub_function.removeView(bgBarView);
                bgBarView = null;
            }
            if (mNewBgBar != null) {
                if (mNewBgBar.getVisibility() != View.VISIBLE) {
                    mNewBgBar.setVisibility(View.VISIBLE);
                    toolbarReset.setVisibility(View.VISIBLE);
                } else {
                    ly_sub_function.removeAllViews();
                    mNewBgBar = null;
                    toolbarReset.setVisibility(View.GONE);
                }
            }
        });
        // toolbarReset is assigned above before this call. resetBottomBar therefore hides the
        // reset button and nulls mNewBgBar here, and the new bar must be created after this call
        // or the reset would drop it.
        resetBottomBar();
        isBottomOperationViewShow = true;

        mNewBgBar = new SquareBgGroupBarNewView(this);
        mNewBgBar.setOnBgGroupClickedListener((item, position) -> {

            // Positions 0–6 map to the BG_ constants. Any other position is treated as an image
            // resource, so item must then be a WBImageRes.
            switch (position) {
                case BG_WHITE:
                    tlView.resetPopupWindow();
                    tlView.setBackgroundColor(Color.WHITE);
                    onBgItemClick("white");
                    break;
                case BG_BLACK:
                    tlView.resetPopupWindow();
                    tlView.setBackgroundColor(Color.BLACK);
                    onBgItemClick("black");
                    break;
                case BG_COLOR:
                    showColorGalleryView();
                    break;
                case BG_GRADIENT:
                    showImageBgBarView("gradient");
                    break;

                case BG_IMG_1:
                    showImageBgBarView("image");
                    break;

                case BG_IMG_2:
                    showImageBgBarView("shengdan");
                    break;
                case BG_IMG_3:
                    showImageBgBarView("youhua");
                    break;

                default:
                    // This branch casts item to WBImageRes and fails with a ClassCastException for
                    // any other resource type. The location and fit types are copied only for
                    // ASSERT or CACHE and TITLE or SCALE; other values leave the BgRes defaults.
                    WBImageRes imageRes = (WBImageRes) item;
                    BgRes res = new BgRes();
                    res.setContext(this);
                    res.setImageFileName(imageRes.getImageFileName());
                    if (imageRes.getImageType() == WBRes.LocationType.ASSERT) {
                        res.setImageType(WBRes.LocationType.ASSERT);
                    } else if (imageRes.getImageType() == WBRes.LocationType.CACHE) {
                        res.setImageType(WBRes.LocationType.CACHE);
                    }
                    if (imageRes.getFitType() == WBImageRes.FitType.TITLE) {
                        res.setScaleType(WBImageRes.FitType.TITLE);
                    } else if (imageRes.getFitType() == WBImageRes.FitType.SCALE) {
                        res.setScaleType(WBImageRes.FitType.SCALE);
                    }
                    tlView.resetPopupWindow();
                    tlView.setBackgroundBitmapDrawable(new BitmapDrawable(getResources(), res.getLocalImageBitmap()), null);

            }
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mNewBgBar.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.CENTER;

        // The indexOfChild check stops a second add of the same view, which would throw because
        // the view already has a parent. The reset button is shown only when the bar is first
        // added.
        if (ly_sub_function.indexOfChild(mNewBgBar) < 0) {
            ly_sub_function.addView(mNewBgBar, params);
            ly_sub_function.invalidate();
            ly_sub_function.requestLayout();

            toolbarReset.setVisibility(View.VISIBLE);
        }

        TranslateAnimation animation = getTranslateAnimation(95);
        mNewBgBar.startAnimation(animation);
    }

    public void pointBottomItemClick(String id) {
    }

    /**
     * Toggle for the aspect-ratio panel. Before the toggle check it stores the button so
     * resetBottomBar can clear its selected state, and it records the default width and a maximum
     * height of the screen height minus 200 dp. A second tap while ratioView is attached closes
     * the panel.
     */
    public void onRatioClicked(View v) {
        contain = findViewById(R.id.image);
        defaultWidth = DensityUtil.getScreenWidth(TemplateCollageLibFaceActivity.this);
        defaultMaxHeigth = DensityUtil.getScreenHeight(TemplateCollageLibFaceActivity.this) - DensityUtil.dip2px(this, 200);
        fillBtn = v;
        if (ratioView != null && ratioView.getParent() == ly_sub_function) {
            resetBottomBar();
            ChangeViewHeight(0);
            return;
        }
        pointBottomItemClick("Ratio");

        resetBottomBar();

        isBottomOperationViewShow = true;
        // The RatioView is created once and kept across openings; resetBottomBar only detaches it
        // from ly_sub_function. Its listener is therefore installed only once.
        if (ratioView == null) {
            ratioView = new RatioView(this);
            ratioView.setOnCloseListener(new BaseBottomView.OnCloseListener<String>() {
                @Override
                public void onApply(String ratioText) {
                    // A null ratio restores the image container to a square at the default screen
                    // width and does not call changeScale.
                    if (ratioText == null) {
                        contain.getLayoutParams().width = defaultWidth;
                        contain.getLayoutParams().height = defaultWidth;
                        return;
                    }
                    use_ratio = true;
                    String[] temp = ratioText.split(":");
                    // ratioText is "w:h" with integer parts, so "3:4" gives 0.75. A value without ':' or
                    // with non-integer parts throws.
                    float ratio = (float) Integer.parseInt(temp[0]) * (float) 1.0 / (float) Integer.parseInt(temp[1]);
                    changeScale(ratio);
                }

                @Override
                public void onSelected(String ratioText) {

                }
            });
        }
        ViewGroup.LayoutParams params = ratioView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (ly_sub_function.indexOfChild(ratioView) < 0) {
            ly_sub_function.addView(ratioView, params);
            ly_sub_function.invalidate();
            ly_sub_function.requestLayout();
        }

        TranslateAnimation animation = getTranslateAnimation(95);
        ratioView.startAnimation(animation);

        v.setSelected(true);

    }

    /**
     * Toggle for the blur tool panel. The templateBar listener's blurClick calls this method, and
     * the panel offers white, black, gradient and blur backgrounds. A second tap closes it through
     * resetBottomBar.
     */
    public void onBgItemClicked() {
        if (collageBgBar != null) {
            resetBottomBar();
            ChangeViewHeight(0);
            return;
        }
        resetBottomBar();
        isBottomOperationViewShow = true;

        collageBgBar = new CollageBgBar(this, null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) collageBgBar.getLayoutParams();
        int groupHeight = DensityUtil.dip2px(this, 80);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupHeight);
        }
        collageBgBar.setListener(new CollageBgBar.BgListener() {

            @Override
            public void whiteClick() {
                tlView.resetPopupWindow();
                tlView.setBackgroundColor(Color.WHITE);
            }

            @Override
            public void gradientClick(GradientDrawable gradientDrawable) {
                tlView.resetPopupWindow();
                tlView.setViewGradientBackground(gradientDrawable);
            }

            @Override
            public void blurClick() {
                setBlurBackground(0.9f);
            }

            @Override
            public void blackClick() {
                tlView.resetPopupWindow();
                tlView.setBackgroundColor(Color.BLACK);
            }
        });
        collageBgBar.setLayoutParams(params);
        // Slides in from its own height, 80 dp converted to pixels, over animationDuration of 300
        // ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, groupHeight, 0);
        animation.setDuration(animationDuration);

        ly_sub_function.addView(collageBgBar);
        ChangeViewHeight(60);
        collageBgBar.startAnimation(animation);
    }

    @Override
    public void addFilterBar(RelativeLayout layout) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        if (params == null) {
            int groupHeight = DensityUtil.dip2px(this, 60);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupHeight);
        }

        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);
        resetBottomBar();
        ly_sub_function.addView(layout);
    }

    @Override
    public void removeFilterBar(RelativeLayout layout) {
        ly_sub_function.removeView(layout);
    }

    /**
     * Toggle for the template list. The list reads its entries from the shared mtlManager. It
     * reports picks to onTemplateChanged through this activity, registered as its listener.
     */
    public void onTemplateItemClicked() {
        if (tmplateHorizonListView != null) {
            resetBottomBar();
            return;
        }

        resetBottomBar();
        isBottomOperationViewShow = true;

        tmplateHorizonListView = new ViewTemplateHorizonList(this, null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tmplateHorizonListView.getLayoutParams();
        int groupHeight = DensityUtil.dip2px(this, 80);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupHeight);
        }
        tmplateHorizonListView.setLayoutParams(params);
        TranslateAnimation animation = new TranslateAnimation(0, 0, groupHeight, 0);
        animation.setDuration(animationDuration);
        ly_sub_function.addView(tmplateHorizonListView);
        tmplateHorizonListView.setManager(mtlManager);
        tmplateHorizonListView.setOnTemplateChangedListener(this);
        ChangeViewHeight(70);
        tmplateHorizonListView.startAnimation(animation);
    }

    /**
     * Toggle for the spacing and corner panel. The sliders start at the view's inner width, half
     * the outer width, and the corner radius converted from pixels to dp. onAdjustChanged uses the
     * same units: it doubles the outer level back and converts the corner level from dp to pixels.
     */
    public void onAdjustItemClicked() {

        if (collageAdjustBar != null) {
            resetBottomBar();
            ChangeViewHeight(0);
            return;
        }

        resetBottomBar();


        isBottomOperationViewShow = true;

        collageAdjustBar = new CollageAdjustBar(this, null);
        collageAdjustBar.setSeekBarValue((int) tlView.getInnerWidth(), (int) tlView.getOuterWidth() / 2, DensityUtil.px2dip(this, tlView.getRadius()));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) collageAdjustBar.getLayoutParams();
        int groupHeight = DensityUtil.dip2px(this, 80);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupHeight);
        }
        collageAdjustBar.setLayoutParams(params);
        collageAdjustBar.setListener(new CollageAdjustBar.AdjustListener() {
            @Override
            public void onAdjustFinished(CollageAdjustBar.AdjustMode type) {
            }

            @Override
            public void onAdjustChanged(int level, CollageAdjustBar.AdjustMode type) {
                switch (type) {

                    case INNER:
                        // The -1 arguments leave the other measure as it is. INNER sets the inner
                        // spacing only and OUTER sets the outer spacing only. The rotation is
                        // reapplied after each layout change.
                        tlView.Changelayout(level, level, -1);
                        tlView.setRotationDegree(tlView.getRotaitonDegree());
                        break;
                    case OUTER:
                        tlView.Changelayout(level, -1, level * 2);
                        tlView.setRotationDegree(tlView.getRotaitonDegree());
                        break;
                    case CORNER:
                        level = DensityUtil.dip2px(TemplateCollageLibFaceActivity.this, level);
                        tlView.changeCornerRadius(level);
                        break;

                }
            }
        });

        TranslateAnimation animation = new TranslateAnimation(0, 0, groupHeight, 0);
        animation.setDuration(animationDuration);
        ly_sub_function.addView(collageAdjustBar);
        ChangeViewHeight(60);
        collageAdjustBar.startAnimation(animation);
    }

    /**
     * Toggle for the shadow panel. Any slider change turns the shadow on in the near-black color
     * at index 5. The level is then divided by 10 in integer math, so a slider value of 37 gives a
     * shadow value of 3.
     */
    public void onShadowItemClicked() {
        if (collageShadowBar != null) {
            resetBottomBar();
            ChangeViewHeight(0);
            return;
        }
        resetBottomBar();
        isBottomOperationViewShow = true;

        collageShadowBar = new CollageShadowBar(this, null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) collageShadowBar.getLayoutParams();
        int groupHeight = DensityUtil.dip2px(this, 80);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupHeight);
        }
        collageShadowBar.setLayoutParams(params);
        collageShadowBar.setListener(new CollageShadowBar.ShadowListener() {
            @Override
            public void shadowChanged(int level) {
                isUseShadow = true;
                setShadowColor(5);
                tlView.setShadowValue(level / 10);
            }
        });

        TranslateAnimation animation = new TranslateAnimation(0, 0, groupHeight, 0);
        animation.setDuration(animationDuration);
        ly_sub_function.addView(collageShadowBar);
        ChangeViewHeight(60);
        collageShadowBar.startAnimation(animation);
    }

    /**
     * Opens the solid-color gallery over the background group bar. The group bar is made INVISIBLE
     * and not removed, so the reset button can show it again. Tapping the color entry while the
     * gallery is open drops the field and closes all panels.
     */
    private void showColorGalleryView() {
        resetParentLayout();
        if (colorGalleryView != null) {
            colorGalleryView = null;
            resetBottomBar();
            return;
        }

        if (mNewBgBar != null) {
            mNewBgBar.setVisibility(View.INVISIBLE);
        }

        colorGalleryView = new ColorGalleryView(this, null);
        colorGalleryView.setFocusable(true);
        // Returns a slide-up animation whose start offset is given in dp. For example, 95 dp on a
        // density-3 screen starts 285 px below the final position.
        colorGalleryView.setGalleryItemSize(36, 60, 6, true);
        colorGalleryView.setListener(new colorpicker.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                tlView.resetPopupWindow();
                tlView.setBackgroundColor(color);
                onBgItemClick("Pure color");
            }
        });

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) colorGalleryView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = DensityUtil.dip2px(this, 70);
        params.gravity = Gravity.CENTER;

        if (ly_sub_function.indexOfChild(colorGalleryView) < 0) {
            ly_sub_function.addView(colorGalleryView, params);
            ly_sub_function.invalidate();
            ly_sub_function.requestLayout();
            toolbarReset.setVisibility(View.VISIBLE);

        }

        TranslateAnimation animation = getTranslateAnimation(95);
        colorGalleryView.startAnimation(animation);
    }

    private TranslateAnimation getTranslateAnimation(int pHeight) {
        return getTranslateAnimation(pHeight, 200);
    }

    private TranslateAnimation getTranslateAnimation(int pHeight, int pDurationMills) {
        int height = DensityUtil.dip2px(this, pHeight);
        TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
        animation.setDuration(pDurationMills);
        return animation;
    }

    /**
     * Opens the list of image backgrounds for one group id over the group bar, and hides the group
     * bar as the color gallery does. Each pick sets the bitmap background and reports a label
     * through onBgItemClick. The three known group ids map to bg1, bg2 and bg3, and other ids are
     * reported as they are.
     */
    private void showImageBgBarView(final String imageGroupId) {
        resetParentLayout();
        if (bgBarView != null) {
            bgBarView = null;
            resetBottomBar();
            return;
        }

        if (mNewBgBar != null) {
            mNewBgBar.setVisibility(View.INVISIBLE);
        }
        bgBarView = new ImageBgBarView(this, imageGroupId);
        bgBarView.setOnBgItemClickListener((item, position) -> {
            WBImageRes imageRes = (WBImageRes) item;
            BgRes res = new BgRes();
            res.setContext(this);
            res.setImageFileName(imageRes.getImageFileName());
            if (imageRes.getImageType() == WBRes.LocationType.ASSERT) {
                res.setImageType(WBRes.LocationType.ASSERT);
            } else if (imageRes.getImageType() == WBRes.LocationType.CACHE) {
                res.setImageType(WBRes.LocationType.CACHE);
            }
            if (imageRes.getFitType() == WBImageRes.FitType.TITLE) {
                res.setScaleType(WBImageRes.FitType.TITLE);
            } else if (imageRes.getFitType() == WBImageRes.FitType.SCALE) {
                res.setScaleType(WBImageRes.FitType.SCALE);
            }

            tlView.resetPopupWindow();
            tlView.setBackgroundBitmapDrawable(new BitmapDrawable(getResources(), res.getLocalImageBitmap()), null);

            switch (imageGroupId) {
                case "image":
                    onBgItemClick("bg1");
                    break;
                case "shengdan":
                    onBgItemClick("bg2");
                    break;
                case "youhua":
                    onBgItemClick("bg3");
                    break;
                default:
                    onBgItemClick(imageGroupId);

            }
        });
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgBarView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.CENTER;

        if (ly_sub_function.indexOfChild(bgBarView) < 0) {
            ly_sub_function.addView(bgBarView, params);
            ly_sub_function.invalidate();
            ly_sub_function.requestLayout();
            toolbarReset.setVisibility(View.VISIBLE);

        }

        TranslateAnimation animation = getTranslateAnimation(95);
        bgBarView.startAnimation(animation);
    }

    /**
     * Clears the selected state of the eight toolbar items. It does not touch panels, so it is
     * also safe to call just before opening a sub-view.
     */
    protected void resetParentLayout() {
        findViewById(R.id.template_layout).setSelected(false);
        findViewById(R.id.blur_layout).setSelected(false);
        findViewById(R.id.shadow_layout).setSelected(false);
        findViewById(R.id.adjust_layout).setSelected(false);
        findViewById(R.id.text_layout).setSelected(false);
        findViewById(R.id.sticker_layout).setSelected(false);
        findViewById(R.id.background_layout).setSelected(false);
        findViewById(R.id.ratio_layout).setSelected(false);
    }

    /**
     * Central teardown shared by every panel. It empties the four panel containers and the sticker
     * container, disposes the photo-editor bar and the template list, and nulls each panel field
     * so the next tap on a tool opens it instead of closing it. It needs tlView and the containers
     * set by initView.
     */
    public void resetBottomBar() {
        resetParentLayout();
        tlView.resetPopupWindow();
        ly_sub_function.removeAllViews();
        ly_photoeditor.removeAllViews();
        seekbarlayout.removeAllViews();
        highbarlayout.removeAllViews();
        mStickerBar.removeAllViews();
        stickerBar = null;

        if (mViewTemplatePhotoEditorBar != null) {
            mViewTemplatePhotoEditorBar.dispose();
            mViewTemplatePhotoEditorBar = null;
            tlView.clearViewDrawRectangle();
        }
        if (tmplateHorizonListView != null) {
            // Errors from disposing the template list are swallowed. If dispose throws, the field
            // keeps its reference.
            try {
                tmplateHorizonListView.dispose();
                tmplateHorizonListView = null;
            } catch (Throwable e) {

            }
        }
        if (collageBgBar != null) {
            collageBgBar = null;
        }
        colorGalleryView = null;
        if (bgBarView != null) {
            bgBarView.dispose();
            bgBarView = null;
        }
        // mNewBgBar is dropped only once toolbarReset has been looked up, meaning the background
        // tool has been opened at least once.
        if (toolbarReset != null) {
            toolbarReset.setVisibility(View.GONE);
            mNewBgBar = null;
        }
        if (collageAdjustBar != null) {
            collageAdjustBar = null;
        }
        if (collageShadowBar != null) {
            collageShadowBar = null;
        }
        if (stickerBar != null) {
            stickerBar = null;
        }
        isBottomOperationViewShow = false;
        mViewOnKeyDownAction = null;
        if(fillBtn!=null){fillBtn.setSelected(false);}
        findViewById(R.id.background_layout).setSelected(false);
    }

    protected void ChangeViewHeight(int pTargetHeight) {
    }

    protected void onBackConfirm() {

    }

    protected void onBgItemClick(String eventLabel) {
        use_bg = true;
    }

    /**
     * Looks up views and wires listeners. It must run after uris is filled, since the manager and
     * the message visibility depend on the image count. It must also run before cropping starts,
     * because the crop callbacks use tlView and the containers found here.
     */
    private void initView() {
        SaveBtnTest.testSaveBtn(findViewById(R.id.vOk));
        backDialog = findViewById(R.id.backDialog);
        // The empty listener makes the exit overlay take clicks, so taps do not reach the editor
        // underneath it.
        backDialog.setOnClickListener(v -> {
        });

        backDialog.findViewById(R.id.btnOk).setOnClickListener(v -> {
            onBackConfirm();
            finish();
        });

        backDialog.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            backDialog.setVisibility(View.GONE);
        });

        templateBar = findViewById(R.id.bartemplate);
        templateBar.setListener(new TemplateBar.TemplateListener() {
            @Override
            public void templateClick() {
                resetParentLayout();
                onTemplateItemClicked();
                pointBottomItemClick("template");
                use_template = true;
                findViewById(R.id.template_layout).setSelected(true);
            }

            @Override
            public void blurClick() {
                resetParentLayout();
                onBgItemClicked();
                findViewById(R.id.blur_layout).setSelected(true);
                pointBottomItemClick("blur");
                use_blur = true;
            }


            @Override
            public void backgroundClick() {
                resetParentLayout();
                onBackgroundClicked();
                pointBottomItemClick("background");
                use_bg = true;
                findViewById(R.id.background_layout).setSelected(true);
            }

            @Override
            public void ratioClick(View v) {
                resetParentLayout();
                onRatioClicked(v);
                pointBottomItemClick("fill");
                use_ratio = true;
                findViewById(R.id.ratio_layout).setSelected(true);
            }


            @Override
            public void shadowClick(boolean status) {
                resetParentLayout();
                onShadowItemClicked();
                findViewById(R.id.shadow_layout).setSelected(true);
                pointBottomItemClick("shadow");
                use_shadow = true;
            }


            @Override
            public void adjustClick() {
                resetParentLayout();
                onAdjustItemClicked();
                findViewById(R.id.adjust_layout).setSelected(true);
                pointBottomItemClick("adjust");
                use_adjust = true;
            }

            @Override
            public void textClick() {
                resetParentLayout();
                instaTextView.addText(getResources().getString(R.string.app_name));
                pointBottomItemClick("text");
                use_text = true;
                findViewById(R.id.text_layout).setSelected(true);

            }

            @Override
            public void stickerClick() {
                // The sticker bar is opened before resetParentLayout, unlike the other tools. The
                // sticker item is therefore left unselected.
                onStickerItemClicked();
                resetParentLayout();
                pointBottomItemClick("sticker");
                use_sticker = true;
            }

            @Override
            public void onCloseClick() {
                resetBottomBar();
                ChangeViewHeight(0);
            }
        });

        ly_photoeditor = findViewById(R.id.ly_photoeditor);
        ly_sub_function = findViewById(R.id.ly_sub_function);
        seekbarlayout = findViewById(R.id.seekbarlayout);
        highbarlayout = findViewById(R.id.highbarlayout);

        // With a single image the manager is built later in onBitmapCropSuccess, which can pass
        // the bitmap's width and height.
        if (uris.size() > 1) {
            mtlManager = new TemplateManager(this, uris.size());
        }

        // OK-button stream. throttleFirst keeps the first click and drops any further click within
        // one second. The map step closes the panels, and the render runs on the main thread. The
        // previous share bitmap is recycled before a new one is requested. The rendered bitmap is
        // passed to SaveToShare through shareBitmap. Stream errors are only logged, and the
        // subscription is disposed in onDestroy.
        shareBtnDisposable = ViewClicks.clicks(findViewById(R.id.vOk))
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .map(new Function<ClickSignal, ClickSignal>() {
                    @Override
                    public ClickSignal apply(ClickSignal signal) throws Throwable {
                        resetBottomBar();
                        return signal;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClickSignal>() {
                    @Override
                    public void accept(ClickSignal signal) throws Throwable {
                        AppSysConfig.getImageQuality("middle");
                        if (shareBitmap != null) {
                            if (!shareBitmap.isRecycled()) {
                                shareBitmap.recycle();
                            }
                            shareBitmap = null;
                        }

                        tlView.getOutputImage(getImageQuality(TemplateCollageLibFaceActivity.this), (bitmap)->{
                            shareBitmap = bitmap;
                            SaveToShare();
                        });

                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Log.d("xlbtest", "initView: " + throwable);
                });

        mViewBack = findViewById(R.id.vBack);
        mViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onbackImpl();
            }
        });

        tlView = findViewById(R.id.templateView);
        tlView.setFilterOnClickListener(this);
        txtmessage = (TextView) findViewById(R.id.txtmessage);
        // With a single image the swap hint stays hidden, even after a long press, since there is
        // nothing to swap with.
        if (uris != null) {
            if (uris.size() == 1) {
                txtmessage.setVisibility(View.INVISIBLE);
            }
        }
        tlView.mItemlistener = new TemplateView.OnItemClickListener() {
            @Override
            public void ItemClick(View v, String str) {
                txtmessage.setVisibility(View.INVISIBLE);
            }
        };
        tlView.mItemLonglistener = new TemplateView.OnItemLongClickListener() {
            @Override
            public void ItemLongClick(View v, int photoIndex, String str) {
                str = getString(R.string.exchangeimage);
                txtmessage.setText(str);
                if (uris != null && uris.size() != 1) {
                    txtmessage.setVisibility(View.VISIBLE);
                }
                photoItemLongPress();
            }
        };
        tlView.mPhotoEditorClickListener = new TemplateView.onPhotoEditorClickListener() {
            @Override
            public void addEditorBar(RelativeLayout layout) {
                AddPhotoEditor();
            }

            @Override
            public void removeEditorBar(RelativeLayout layout) {
                resetBottomBar();
            }

        };

        // The collage area is the screen height minus 240 dp, and the view starts as a square of
        // the smaller side. A screen 800 dp tall at density 3 gives (800-240)*3 = 1680 px; that is
        // more than a width of 1080, so the view starts at 1080x1080.
        screenHeight = DensityUtil.dip2px(TemplateCollageLibFaceActivity.this, DensityUtil.getScreenHeightDp(TemplateCollageLibFaceActivity.this) - 240);
        screenWidth = DensityUtil.getScreenWidth(TemplateCollageLibFaceActivity.this);

        if (screenHeight > (int) (screenWidth + 0.5f)) {
            ViewGroup.LayoutParams params = tlView.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (screenWidth + 0.5f);
            screenscale = 1;
            containerHeight = params.height;
            containerWidth = params.width;
        } else {
            ViewGroup.LayoutParams params = tlView.getLayoutParams();
            params.width = (int) (screenHeight + 0.5f);
            params.height = screenHeight;
            screenscale = 1;
            containerHeight = params.height;
            containerWidth = params.width;
        }
        setCollageViewLayout();
        mStickerBar =  findViewById(R.id.square_sticker_bar);
    }

    /**
     * Opens the per-photo editor in its own container at 130 dp high. Rotation steps are ±90
     * degrees; the flip buttons pass -180 and 0 to doReversal. Picking a filter casts the resource
     * to ColorFilterRes.
     */
    private void AddPhotoEditor() {
        resetBottomBar();
        isBottomOperationViewShow = true;
        mViewTemplatePhotoEditorBar = new ViewTemplatePhotoEditorBar(this, null);
        mViewTemplatePhotoEditorBar.setOnPhotoEditorBarListener(new ViewTemplatePhotoEditorBar.OnPhotoEditorBarListener() {
            @Override
            public void resourceFilterChanged(WBRes res, String category, int selIndex, int selFilterValue) {
                tlView.setFilter((ColorFilterRes) res);
            }

            @Override
            public void onRotateLeftClicked() {
                tlView.doRotation(90);
            }

            @Override
            public void onReversalClicked() {
                tlView.doReversal(-180);
            }

            @Override
            public void onUpdownClicked() {
                tlView.doReversal(0);
            }

            @Override
            public void onRotateBackClicked() {
                tlView.doRotation(-90);
            }

            @Override
            public void onFilterBarDisappear() {
                resetBottomBar();
            }
        });

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewTemplatePhotoEditorBar.getLayoutParams();
        int groupHeight = DensityUtil.dip2px(this, 130);
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupHeight);
        }
        mViewTemplatePhotoEditorBar.setLayoutParams(params);
        TranslateAnimation animation = new TranslateAnimation(0, 0, groupHeight, 0);
        animation.setDuration(animationDuration);

        ly_photoeditor.addView(mViewTemplatePhotoEditorBar);
        mViewTemplatePhotoEditorBar.startAnimation(animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collagesp_activity_template);
        EventBus.getDefault().register(this);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        List<String> imgUriPaths = getIntent().getStringArrayListExtra("uris");
        uris = new ArrayList();

        for (int i = 0; i < imgUriPaths.size(); i++) {
            uris.add(Uri.parse(imgUriPaths.get(i)));
        }
        StickerManager.getInstance().fetchOnlineStickers(TemplateCollageLibFaceActivity.this);
        initView();

        int size = getCollageCropSize(uris.size());
        AsyncBitmapsCrop.AsyncBitmapCropExecute(TemplateCollageLibFaceActivity.this, uris, size, TemplateCollageLibFaceActivity.this);

        instaTextView = findViewById(R.id.instaTextView);
        // The text layer is tied to the template view's sticker canvas, so text and stickers share
        // one surface. onDestroy clears this link through clearStickerStateCallSpreader.
        ub.ResourceInitializer.init(this);
        instaTextView.getShowTextView().setStickerCanvasView(tlView.getSfcView_faces());
        tlView.addStickerStateCallSpreader(instaTextView.getShowTextView());
    }

    // Crop size for the given image count, scaled by the device memory class
    public int getCollageCropSize(int imgCount) {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        final int memoryClassMb = am.getMemoryClass();
        int bitmapSize = 600;
        switch (imgCount) {
            case 1:
            case 2: {
                if (memoryClassMb >= 256) {
                    bitmapSize = 1920;
                } else if (memoryClassMb >= 128) {
                    bitmapSize = 1600;
                } else if (memoryClassMb >= 64) {
                    bitmapSize = 1280;
                } else if (memoryClassMb >= 32) {
                    bitmapSize = 960;
                } else {
                    bitmapSize = 800;
                }
                break;
            }
            case 3: {
                if (memoryClassMb >= 384) {
                    bitmapSize = 1920;
                } else if (memoryClassMb >= 256) {
                    bitmapSize = 1600;

                } else if (memoryClassMb >= 128) {
                    bitmapSize = 1280;
                } else if (memoryClassMb >= 64) {
                    bitmapSize = 1080;
                } else if (memoryClassMb >= 32) {
                    bitmapSize = 800;
                } else {
                    bitmapSize = 600;
                }
                break;
            }
            case 4: {
                if (memoryClassMb >= 384) {
                    bitmapSize = 1920;
                } else if (memoryClassMb >= 256) {
                    bitmapSize = 1600;

                } else if (memoryClassMb >= 128) {
                    bitmapSize = 1280;
                } else if (memoryClassMb >= 64) {
                    bitmapSize = 1080;
                } else if (memoryClassMb >= 32) {
                    bitmapSize = 800;
                } else {
                    bitmapSize = 500;
                }
                break;
            }
            case 5:
            case 6:
            case 7: {
                if (memoryClassMb >= 384) {
                    bitmapSize = 1920;
                } else if (memoryClassMb >= 256) {
                    bitmapSize = 1440;
                } else if (memoryClassMb >= 128) {
                    bitmapSize = 1200;
                } else if (memoryClassMb >= 64) {
                    bitmapSize = 1080;
                } else if (memoryClassMb >= 32) {
                    bitmapSize = 800;
                } else {
                    bitmapSize = 500;
                }
                break;
            }
            case 8:
            // The eight- and nine-image bands use strict comparisons, so a class of exactly 256 MB
            // falls to 1080 and not 1280.
            case 9: {
                if (memoryClassMb > 384) {
                    bitmapSize = 1600;
                } else if (memoryClassMb > 256) {
                    bitmapSize = 1280;
                } else if (memoryClassMb > 128) {
                    bitmapSize = 1080;
                } else if (memoryClassMb > 64) {
                    bitmapSize = 800;
                } else if (memoryClassMb > 32) {
                    bitmapSize = 480;
                } else {
                    bitmapSize = 360;
                }
                break;
            }
            default: {
                // For zero or more than nine images, the edge is the square root of the heap
                // divided by 32 bytes and by the count plus two. With 256 MB and ten images that
                // is sqrt(268435456/8/4/12), the integer division giving 699050, so the edge is
                // 837 after rounding up.
                bitmapSize = (int) Math.ceil(Math.sqrt(memoryClassMb * 1024 * 1024 / 8 / 4 / (imgCount + 2)));
                break;
            }
        }

        return bitmapSize;
    }

    @Override
    public void onBitmapCriopFaile() {
        dismissProcessDialog();
    }

    @Override
    public void onBitmapCropSuccess(List<Bitmap> bmps) {
        mSrcBitmaps = bmps;
        if (mSrcBitmaps == null || mSrcBitmaps.size() < 1) {
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
            dismissProcessDialog();
            return;
        }
        // A single image gets a manager built from its pixel size. If that bitmap is null or has
        // zero width, the count-only constructor is used.
        if (mSrcBitmaps.size() == 1) {
            if (bmps.get(0) != null && bmps.get(0).getWidth() > 0) {
                mtlManager = new TemplateManager(this, mSrcBitmaps.size(), bmps.get(0).getWidth(), bmps.get(0).getHeight());
            } else {
                mtlManager = new TemplateManager(this, mSrcBitmaps.size());
            }
        }
        ColorArt colorArt = new ColorArt(bmps.get(0));
        ColorAuto.backgroundColor = colorArt.getBackgroundColor();
        ColorAuto.primaryColor = colorArt.getPrimaryColor();
        ColorAuto.secondryColor = colorArt.getSecondaryColor();
        ColorAuto.detailColor = colorArt.getDetailColor();
        withTemplateAndCollage();
        dismissProcessDialog();
    }

    @Override
    public void onBitmapCropStart() {
        showProcessDialog();
    }

    /**
     * Releases resources in this order: the event subscription, the click stream, the text link
     * and the view's bitmaps, the share bitmap, then the source list. The isRecycled checks let a
     * bitmap held by both tlView.bmps and mSrcBitmaps be recycled only once.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (shareBtnDisposable != null && !shareBtnDisposable.isDisposed()) {
            shareBtnDisposable.dispose();
        }

        if (tlView != null) {
            tlView.clearStickerStateCallSpreader();
            tlView.restCollageViewAndClearBitmap();
            if (tlView.bmps != null) {
                for (int i = 0; i < tlView.bmps.size(); i++) {
                    Bitmap bm = tlView.bmps.get(i);
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                    }
                }
            }
        }

        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        if (mSrcBitmaps != null) {
            for (int idx = 0; idx < mSrcBitmaps.size(); idx++) {
                if (mSrcBitmaps.get(idx) != null && !mSrcBitmaps.get(idx).isRecycled()) {
                    mSrcBitmaps.get(idx).recycle();
                }
            }
            mSrcBitmaps.clear();
            mSrcBitmaps = null;
        }
        resetBottomBar();
        super.onDestroy();
    }

    protected void SaveToShare() {

    }

    /**
     * Shows the exit confirmation overlay unless the activity is already finishing or destroyed.
     * The overlay's OK button calls onBackConfirm and then finish.
     */
    protected void onbackImpl() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        backDialog.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order. First, an open sticker bar is closed and the key is consumed. Next, when
        // instaTextView.closeEditors() is true, the key is left unconsumed. Then any registered key-down
        // action gets the key. Only if none of these handles it does back either show the exit
        // overlay (no panel open) or close the open panel; in the second case false is still
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stickerBar != null) {
                mStickerBar.removeAllViews();
                stickerBar = null;
                return true;
            }
            if (instaTextView != null && instaTextView.closeEditors()) {
                return false;
            }

            // The condition holds when no action is registered or the registered action returns
            // false. Either way the default back handling below runs.
            if (mViewOnKeyDownAction == null || (mViewOnKeyDownAction != null && !mViewOnKeyDownAction.onMyKeyDown(keyCode, event))) {
                if (!isBottomOperationViewShow) {
                    onbackImpl();
                    return true;
                }
                resetBottomBar();
            }
        }

        return false;
    }

    public void onSaveDoneAction() {
        dismissProcessDialog();
    }

    @Override
    public void showProcessDialog() {
        if (downloadingProgress == null) {
            downloadingProgress = new DownloadingProgress();
        }
        downloadingProgress.show(getSupportFragmentManager());
    }

    @Override
    public void dismissProcessDialog() {
        // Any exception from dismissing the dialog is printed and not passed on, so callers may
        // dismiss it without first checking its state.
        try {
            if (downloadingProgress != null) {
                downloadingProgress.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (borderRes != null)
            tlView.addFrame(borderRes);
        tlView.updateGradientBackground();
        if (mSrcBitmaps != null && mtlManager != null && tlView != null) {
            tlView.setRotationDegree(tlView.getRotaitonDegree());
        }

        if (updateStickerBarFlag) {
            resetBottomBar();
            onStickerItemClicked();
            updateStickerBarFlag = false;
        }

        if (updatebgBarFlag) {
            resetBottomBar();
            updatebgBarFlag = false;
        }

    }

    /**
     * Maps a color index to a shadow color. Indexes 5 and 6 give near-black and 0 to 4 give the
     * listed colors. Any other index keeps the yellow default. The shadow tool always passes 5.
     */
    private void setShadowColor(int nColorIndex) {
        int shadowColor = Color.rgb(249, 234, 0);
        if (nColorIndex == 5 || nColorIndex == 6) {
            shadowColor = Color.rgb(13, 13, 13);
        } else if (nColorIndex == 4) {
            shadowColor = Color.rgb(249, 234, 0);
        } else if (nColorIndex == 3) {
            shadowColor = Color.rgb(229, 153, 236);
        } else if (nColorIndex == 2) {
            shadowColor = Color.rgb(105, 250, 245);
        } else if (nColorIndex == 1) {
            shadowColor = Color.rgb(142, 166, 214);
        } else if (nColorIndex == 0) {
            shadowColor = Color.rgb(251, 123, 155);
        }
        tlView.setShadow(isUseShadow, shadowColor);
    }

    @Override
    public void onTemplateChanged(Bitmap icon, WBRes res) {
        tlView.resetPopupWindow();
        CollageTemplate template = (CollageTemplate) res;
        if (template.getCollageInfo().size() < 1) {
            return;
        }
        tlView.setCollageStyle(template, containerHeight, containerWidth);
        tlView.setRotationDegree(0);
        tlView.setShadow(isUseShadow);
    }

    /**
     * Delivered on the main thread. The result is ignored when no sticker bar is open; a later
     * open reads the groups from StickerManager again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerRequestResult(List<StickerGroup> stickerModel) {
        // The groups are applied and the list is redrawn.
        if (stickerBar != null) {
            stickerBar.setData(stickerModel);
            stickerBar.notifyDataSetChanged();
        }
    }
}
