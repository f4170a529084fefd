/*
 * Edits one photo on a square canvas and can switch it into a multi-photo collage template.
 * onCreate reads the picked image, measures and scales it with Glide, and passes the result to
 * setSourceBitmap, which shows it in the square view and seeds the collage bitmap list. The bottom
 * buttons each open one tool bar into a shared container, and closeCurrentBar tears the open one
 * down again. collageMode decides whether each tool acts on the single-photo view or on the
 * template view, and a set of boolean flags keeps conflicting background and edge effects apart.
 * Saving renders outputBitmap, writes it through ImageSaver, sends the collected usage names to
 * analytics and opens the share screen.
 */
package com.miribex.fotocollage.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.request.target.Target;

import util.DensityUtil;
import prefs.PrefsStore;

import com.miribex.fotocollage.R;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.miribex.fotocollage.levelpart.AdAnalytics;
import com.miribex.fotocollage.manager.resource.sticker.ImageRes;
import com.miribex.fotocollage.widget.StickerView;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import com.miribex.libfotosquare.collage.CollageLibMaskImageViewTouch;
import com.miribex.libfotosquare.collage.CollageMultiPhotoSelectorActivity;
import com.miribex.libfotosquare.collage.ViewTemplateHorizonList;
import com.miribex.libfotosquare.collage.adjust.ViewTemplateAdjust;
import com.miribex.libfotosquare.collage.view.TemplateView;
import com.miribex.libfotosquare.countdowntimer.view.ShowMessage;
import com.miribex.libfotosquare.filter.SquareFilterBarView;
import com.miribex.libfotosquare.square.adjust.SquareAdjustBarView;
import com.miribex.face.squarephoto.libcollage.view.bg.ImageBgBarView;
import com.miribex.libfotosquare.square.bg.SquareBgBarNewView;
import com.miribex.libfotosquare.square.bg.SquareBgGroupBarNewView;
import com.miribex.libfotosquare.view.SizeViewRename;
import com.miribex.libfotosquare.widget.SquareBar;
import com.miribex.libfotosquare.widget.SquareBorderBarView;
import com.miribex.libfotosquare.widget.SquareEditBarView;
import com.miribex.libfotosquare.widget.label.ISShowTextStickerView;
import com.miribex.libfotosquare.widget.label.InstaTextView2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import filter.ColorFilterRes;

import filterfactory.BitmapFilters;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.syslayerselector.widget.colorgallery.ColorGalleryView;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import adjust.AdjustParams;
import pa.BrightnessFilter;
import app.ads.AdShowHelper;
import app.ads.EnterBackAdPolicy;
import analytics.EventLogger;
import bgres.ImageBgRes;
import bitmaputil.BitmapCropper;
import photo.media.BitmapUtils;
import bitmaputil.OnBitmapCropListener;
import bitmaputil.UriBitmapLoader;
import collagestate.PaletteColors;
import selection.SelectedImages;
import collagestate.SizeConfig;
import colorpicker.OnColorChangedListener;
import gpufilter.FilterGroup;
import network.NetworkUtil;
import palette.ImagePalette;
import app.square.ProcessCallback;
import app.background.MaterialLoader;
import app.ads2.RewardAdManager;
import imagesave.ImageSaver;
import imagesave.SaveCallback;
import photo.media.StickerGroup;
import photo.media.StickerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import ub.ResourceInitializer;
import app.collage.template.CollageTemplate;
import app.collage.template.CollageTemplateProvider;

public class TempSquareActivity extends FragmentActivityTemplate implements OnColorChangedListener {

    /**
     * Effect usage slots written only through setEffectFlag, which fills indices 0 to 12 and, for
     * some effects, clears the slots of effects they exclude.
     */
    boolean[] effectFlags = new boolean[15];
    /**
     * Names of the tool groups opened in this session; as a set, a group opened many times is
     * logged only once by onSaveDoneAction.
     */
    private Set<String> usedGroups = new HashSet<>();
    /**
     * Names of individual tools applied; Reset removes the background-effect names again, so they
     * are not logged on save unless used afterwards. Each name is logged as name plus
     * "_usegallery".
     */
    private Set<String> usedTools = new HashSet<>();
    /**
     * Last option chosen per category, keyed "Bg" and "Filter"; choosing the no-filter entry
     * removes the "Filter" key.
     */
    private HashMap<String, String> selectedOptions = new HashMap<>();
    /**
     * Names of stickers placed on the canvas, each logged once when the image is saved.
     */
    private Set<String> usedStickers = new HashSet<>();
    private boolean stickerLoading = false;
    /**
     * Cleared by clearStrawable and whenever single-photo blur is switched on.
     */
    boolean strawActive = false;
    /**
     * Last filter resource picked in either mode; the filter seek bar reads it to rebuild the
     * filter, and a reopened filter bar restores its type from it.
     */
    private ColorFilterRes filterResource = null;
    /**
     * Preset index of the single-photo filter, restored when the filter bar is created again.
     */
    private int filterTypeIndex = 0;
    /**
     * Single-photo filter strength from 0 to 100, restored into a new filter bar and reset to 100
     * whenever a different filter is picked.
     */
    private int filterProgress = 100;
    /**
     * Adjust values handed to the adjust bar in single-photo mode, and in collage mode when there
     * is no template view.
     */
    private AdjustParams adjustParams = new AdjustParams();
    /**
     * Built in initView around one brightness filter at 0 and passed to every adjust bar created
     * later, so all of them edit this one group.
     */
    private FilterGroup filterGroup;
    /**
     * Created lazily; onActivityResult replaces it with a provider sized from the returned bitmap
     * when exactly one photo comes back.
     */
    private CollageTemplateProvider templateManager;
    /**
     * Bitmaps shown by the template view; this activity recycles them when they are replaced, when
     * collage mode is left and in onDestroy.
     */
    private List<Bitmap> collageBitmaps = new ArrayList<>();
    private List<Uri> selectedUris;
    /**
     * collageWidth and collageHeight are both set to the screen width, so the collage area is
     * always square.
     */
    private int collageWidth = 0;
    private int collageHeight = 0;
    /**
     * True once a template other than index 0 is chosen; nearly every tool handler branches on it
     * to act on templateView instead of sizeView.
     */
    private boolean collageMode = false;
    /**
     * Last template chosen in the list; when null, withTemplateAndCollage falls back to the first
     * template of a one-image provider.
     */
    private CollageTemplate collageRes = null;
    /**
     * Position of the last chosen template, used as the default selection when the template list
     * is opened again.
     */
    private int templateIndex = 0;
    private ViewTemplateHorizonList templateList;
    private ViewTemplateAdjust templateAdjustView;
    /**
     * True while the filter bar is open in collage mode; template cell clicks then copy that
     * cell's filter settings into the bar.
     */
    private boolean filterActive = false;
    /**
     * Asset picture shown as the preview in every filter bar; reloaded if it was recycled.
     */
    private Bitmap filterPreviewBitmap;
    /**
     * Last template cell whose filter state was copied into the filter bar, so a repeated click on
     * the same cell does not copy it again.
     */
    private View selectedView = null;
    /**
     * Single-photo background effects: turning on blur, mosaic, dblur or tblur clears the other
     * three flags, and shadow, feather and overlap also clear each other.
     */
    private boolean blurOn = false;
    private boolean mosaicOn = false;
    private boolean shadowOn = false;
    private boolean featherOn = false;
    private boolean dblurOn = false;
    private boolean tblurOn = false;
    private boolean overlapOn = false;

    /**
     * Collage-mode counterparts of the flags above, checked by the square bar handler before it
     * applies an effect to the template.
     */
    private boolean blurTemplateOn = false;
    private boolean mosaicTemplateOn = false;
    private boolean shadowTemplateOn = false;
    private boolean featherTemplateOn = false;
    private boolean dblurTemplateOn = false;

    private boolean resumeFlag = false;

    /**
     * True when the source picture is not square, or once a background effect has shrunk it to
     * 0.98; the blur and mosaic handlers check it so that the shrink happens only once.
     */
    private boolean nonSquarePicture = false;

    private Uri picUri;
    /**
     * Height of the editing area computed in initView, never less than the screen width.
     */
    private int contentHeight = 0;
    /**
     * Running product of the zoom steps applied by the edit bar, used to decide which step the
     * next zoom click takes.
     */
    private float zoomScale = 1.0f;
    /**
     * Non-null only while the colour gallery is shown over the background group bar; the panel
     * click and closeCurrentBar use it to close just that sub-bar.
     */
    private ColorGalleryView colorGalleryView;
    /**
     * Non-null only while an image or gradient background bar is shown over the background group
     * bar.
     */
    private ImageBgBarView imageBgBarView;
    private boolean pendingRefresh = false;

    /**
     * Request code of the sticker picker whose result onActivityResult hands to
     * onStickersPickReturn.
     */
    private int stickerRequestCode = 291;

    private boolean reopenFlag = false;

    private SeekBar progressSeekBar;

    private TemplateView templateView;
    private StickerView stickerView;
    private InstaTextView2 textView;

    /**
     * Single-photo editing view; every non-collage tool writes to it.
     */
    private SizeViewRename sizeView;
    private Bitmap srcBitmap;
    /**
     * Overlay that shows the filter strength while the filter seek bar is dragged.
     */
    private ShowMessage messageView;
    private StickerCanvasView stickerCanvasView;

    private FrameLayout middleLayout;
    /**
     * Dim panel shown under an open tool bar; clicking it closes the bar.
     */
    private FrameLayout panelContainer;
    private FrameLayout topLayout;
    /**
     * Holds whichever tool bar is open; closeCurrentBar empties it.
     */
    private FrameLayout barContainer;
    /**
     * Holds the sticker bar, which is kept apart from the other tool bars.
     */
    private FrameLayout stickerContainer;

    private SquareAdjustBarView adjustBarView;
    private SquareBgBarNewView bgBarView;
    private SquareBorderBarView borderBarView;
    private SquareEditBarView editBarView;
    private SquareFilterBarView filterBarView;
    private SquareBgGroupBarNewView bgGroupBarView;
    private SquareBar squareBar;

    /**
     * Sticker that needs downloading, kept while a rewarded ad plays so that it can be loaded
     * afterwards.
     */
    public ImageRes pendingSticker = null;

    /**
     * When the reward dialog hides its gift, the sticker waiting in pendingSticker is downloaded
     * and placed.
     */
    final VideoStickerDialog rewardAdHelper = new VideoStickerDialog() {
        @Override
        public void hideGift() {
            super.hideGift();
            loadStickerImage(pendingSticker);
        }
    };
    /**
     * Rendered result; it is recycled before each new render, after sharing and in onDestroy.
     */
    protected Bitmap outputBitmap;

    /**
     * Mirrors the selected state of the c1 view, which the fill button toggles.
     */
    boolean fillSelected = false;
    boolean galleryShown = false;
    boolean squareBarShown = false;
    boolean collageShown = false;
    boolean stickerShown = false;
    boolean bgShown = false;
    boolean editShown = false;
    boolean filterShown = false;
    boolean adjustShown = false;
    boolean textShown = false;
    boolean saveShown = false;
    boolean backShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Throwable during setup closes the screen instead of leaving a half-built editor.
        try {
            setContentView(R.layout.square_activity);
            Intent intent = getIntent();

            picUri = intent.getParcelableExtra("SelectPicturePath");
            // Views must exist before a picture arrives, because setSourceBitmap writes into
            // sizeView.
            initView();
            // Registers this activity for onStickerGroups; onDestroy unregisters it.
            EventBus.getDefault().register(this);
            // The online sticker groups come back through EventBus and reach onStickerGroups.
            StickerManager.getInstance().fetchOnlineStickers(this);
            if (picUri != null) {

                ImageMediaItem mediaItem = (ImageMediaItem) intent.getSerializableExtra("mediaItem");
                // The shared selection is reset to just this picture; the collage button later
                // looks for it there.
                SelectedImages.items.clear();
                SelectedImages.items.add(mediaItem);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Only the bounds are decoded here, no pixels, so the size check costs almost no
                // memory.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picUri.getPath(), opts);
                int exifOrientation = getExifOrientation(picUri.getPath());
                int width, height;
                // For a 90 or 270 degree EXIF rotation, width and height are swapped so that the
                // aspect ratio matches the picture as it is shown.
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 || exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    width = opts.outHeight;
                    height = opts.outWidth;
                } else {
                    width = opts.outWidth;
                    height = opts.outHeight;
                }

                // BitmapFactory reports -1 for both sides when it cannot read the file, so -1 here
                // means the picture is unreadable.
                int size = Math.max(width, height);
                if (size != -1) {
                    int targetSize;
                    // Long sides above 1200 become 1200 or 960, depending on the high-resolution
                    // setting, and those below 200 become 200. The result is then used as the
                    // output width: a 4000x3000 photo at 960 gets a height of 960*3000/4000 = 720,
                    // and a 3000x4000 photo gets 960x1280.
                    if (size > 1200) {
                        targetSize = SizeConfig.highResolution ? 1200 : 960;
                    } else if (size < 200) {
                        targetSize = 200;
                    } else {
                        targetSize = size;
                    }

                    final int finalTargetSize = targetSize;
                    final float ratio = 1.0f * targetSize * height / width;
                    final int targetHeight = (int) ratio;

                    // Both caches are skipped, so each load decodes the file afresh; the listener
                    // receives the bitmap, and submit asks for exactly the computed width and
                    // height.
                    Glide.with(this).asBitmap().load(picUri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<Bitmap>() {

                        private void showLoadFailure() {
                            Toast.makeText(TempSquareActivity.this, getResources().getString(com.miribex.face.squarephoto.libcollage.R.string.loadPicFailure), Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        // Copies the loaded bitmap into a new ARGB_8888 bitmap of the requested
                        // size, stretching it if the loaded size differs, or at its own size when
                        // a target side is not positive. The copy becomes the source picture, and
                        // its palette colours are stored in the static PaletteColors fields.
                        private void drawScaled(int targetWidth, int targetHeight, Bitmap resource) {
                            Bitmap scaledBitmap;
                            if (targetWidth > 0 && targetHeight > 0) {
                                scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                                new Canvas(scaledBitmap)
                                        .drawBitmap(resource, new Rect(0, 0, resource.getWidth(), resource.getHeight()),
                                                new Rect(0, 0, targetWidth, targetHeight), null);
                            } else {
                                scaledBitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_8888);
                                new Canvas(scaledBitmap)
                                        .drawBitmap(resource, new Rect(0, 0, resource.getWidth(), resource.getHeight()),
                                                new Rect(0, 0, resource.getWidth(), resource.getHeight()), null);
                            }
                            AdAnalytics.logBitmapScale(scaledBitmap, "album_gallery");
                            setSourceBitmap(scaledBitmap);
                            ImagePalette palette = new ImagePalette(scaledBitmap);
                            PaletteColors.mainColor = palette.getMainColor();
                            PaletteColors.lightColor = palette.getLightColor();
                            PaletteColors.darkColor = palette.getDarkColor();
                            PaletteColors.averageColor = palette.getAverageColor();
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // Only a live bitmap is used; returning true tells Glide the result
                            // has been handled, so nothing else consumes it.
                            if (resource != null && !resource.isRecycled()) {
                                final int fw = finalTargetSize;
                                final int fh = targetHeight;
                                runOnUiThread(() -> drawScaled(fw, fh, resource));
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Shows a toast and finishes on the UI thread; true marks the failure
                            // as handled.
                            runOnUiThread(() -> showLoadFailure());
                            return true;
                        }
                    }).submit(targetSize, targetHeight);
                } else {
                    // An unreadable size closes the editor with the load-failure toast.
                    Toast.makeText(this, getResources().getString(com.miribex.face.squarephoto.libcollage.R.string.loadPicFailure), Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
            // The template view is made a square as wide as the screen, and the collage size
            // follows it.
            FrameLayout.LayoutParams templateParams = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            templateParams.width = DensityUtil.getScreenWidth(this);
            templateParams.height = DensityUtil.getScreenWidth(this);

            collageWidth = templateParams.width;
            collageHeight = templateParams.height;

            // When canShowAd finds enough vertical room and ads are enabled, the h1 view gets a
            // 110dp top margin.
            if (canShowAd(this) && SizeConfig.adEnabled) {
                Log.i("luca", "show ad  true");
                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) findViewById(R.id.h1).getLayoutParams();
                relParams.topMargin = DensityUtil.dip2px(this, 110.0f);
            }

            EventLogger.logPageEnter("SquareEnter");
        } catch (Throwable e) {
            finish();
        }
    }

    /**
     * Wires every button, bar and listener and sizes the square areas from the screen width.
     * onCreate calls it before any picture is loaded.
     */
    private void initView() {
        filterPreviewBitmap = BitmapUtils.loadAssetBitmap(getResources(), "filter/mm.jpg");
        middleLayout = (FrameLayout) findViewById(R.id.square_middle);
        panelContainer = findViewById(R.id.i1);

        findViewById(R.id.P0).setOnClickListener(new BackBarClickListener());
        findViewById(R.id.k1).setOnClickListener(new SaveClickListener());
        findViewById(R.id.d1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fill toggle has no effect in collage mode.
                if (collageMode) return;
                resetParentLayout();

                if (fillSelected) {
                    findViewById(R.id.c1).setSelected(false);
                    fillSelected = false;
                } else {
                    findViewById(R.id.c1).setSelected(true);
                    fillSelected = true;
                }

                // Each click flips the fill scale of the square view and records the fill group.
                sizeView.toggleFillScale();
                usedGroups.add("fill");
                EventLogger.logEvent("fill_clickgallery");
                usedTools.add("fill");
                EventLogger.logParamEvent("GalleryEdit", "group", "fill");
            }
        });

        panelContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the colour gallery or an image background bar open, a panel click closes
                // only that sub-bar and keeps the background group bar; otherwise every open bar
                // is closed.
                if (TempSquareActivity.this.colorGalleryView != null) {
                    closeCurrentBar(false);
                } else if (TempSquareActivity.this.imageBgBarView != null) {
                    closeCurrentBar(false);
                } else {
                    closeCurrentBar(true);
                }
            }
        });

        findViewById(R.id.X0).setOnClickListener(new BgClickListener());
        findViewById(R.id.Z0).setOnClickListener(new EditClickListener());
        findViewById(R.id.f1).setOnClickListener(new FilterClickListener());
        findViewById(R.id.M0).setOnClickListener(new AdjustClickListener());
        findViewById(R.id.U0).setOnClickListener(new CollageClickListener());
        findViewById(R.id.p1).setOnClickListener(new StickerClickListener());
        findViewById(R.id.r1).setOnClickListener(new TextClickListener());

        boolean stickerNew = false;
        boolean bgNew = false;

        // The "new" badges are hidden after a first install or once their stored flag reads
        // "true"; BgClickListener writes that flag for the background badge.
        String stickerNewStr = PrefsStore.getString(this, "IconNew", "stickerNew");
        stickerNew = !TextUtils.isEmpty(stickerNewStr) && Boolean.parseBoolean(stickerNewStr);

        if (FotoCollageApplication.firstInstall || stickerNew) {
            findViewById(R.id.square_new_sticker).setVisibility(View.GONE);
        }
        String bgNewStr = PrefsStore.getString(this, "IconNew", "bgNew");
        bgNew = !TextUtils.isEmpty(bgNewStr) && Boolean.parseBoolean(bgNewStr);

        if (FotoCollageApplication.firstInstall || bgNew) {
            findViewById(R.id.square_new_bg).setVisibility(View.GONE);
        }

        squareBar = (SquareBar) findViewById(R.id.w1);


        // Handles the background and edge effects of the square bar. Each branch checks one item,
        // so a click runs only the branch for its item, and position selects the strength.
        squareBar.setClickListener(new SquareBar.SquareBarListener() {


            @Override
            public void onItemChosen(SquareBar.SquareBarItem item, int position) {
                // Reset removes the background-effect tool names from analytics, paints the
                // background white in the current mode and clears every effect flag in both modes.
                if (item == SquareBar.SquareBarItem.Reset) {
                    EventLogger.logEvent("reset_clickgallery");
                    usedTools.remove("overlapping");
                    usedTools.remove("tblur");
                    usedTools.remove("dblur");
                    usedTools.remove("eclosion");
                    usedTools.remove("shadow");
                    usedTools.remove("mosaic");
                    usedTools.remove("blur");
                    if (collageMode) {
                        templateView.resetBackground();
                        templateView.setBackgroundColor(Color.WHITE);
                    } else {
                        clearStrawable();
                        ColorDrawable background = new ColorDrawable(Color.WHITE);
                        sizeView.backgroundColor = Color.WHITE;
                        sizeView.setSquareBackground(background, SizeViewRename.BGType.COLOR);
                    }
                    blurOn = false;
                    mosaicOn = false;
                    shadowOn = false;
                    featherOn = false;
                    dblurOn = false;
                    tblurOn = false;
                    overlapOn = false;

                    blurTemplateOn = false;
                    mosaicTemplateOn = false;
                    shadowTemplateOn = false;
                    featherTemplateOn = false;
                    dblurTemplateOn = false;
                }

                // Blur strengths by position: 1 gives 10, 2 gives 30 and any other gives 60,
                // divided by 100, so the radius passed on is 0.1, 0.3 or 0.6.
                if (item == SquareBar.SquareBarItem.Blur) {
                    EventLogger.logEvent("blur_clickgallery");
                    usedTools.add("blur");
                    if (collageMode) {
                        if (!blurTemplateOn) {
                            mosaicTemplateOn = false;
                            featherTemplateOn = false;
                            dblurTemplateOn = false;
                            if (templateView != null) {
                                float progress = 0;
                                if (position == 1) {
                                    progress = 10;
                                } else if (position == 2) {
                                    progress = 30;
                                } else {
                                    progress = 60;
                                }
                                templateView.setBlurBackground(progress / 100);
                            }
                        }
                    } else {
                        // Only the first activation sets the blur, shrinks a square picture once
                        // to 0.98 and resets the seek bar to 20 of 100; the seek bar is shown
                        // again on every click.
                        if (!blurOn) {
                            blurOn = true;
                            mosaicOn = false;
                            dblurOn = false;
                            tblurOn = false;
                            setEffectFlag(UsedEffectType.FROSTEDGLASSEFFECT, true);
                            if (!nonSquarePicture) {
                                sizeView.scale(0.98f);
                                nonSquarePicture = true;
                            }
                            strawActive = false;
                            if (sizeView != null) {
                                float progress = 0;
                                if (position == 1) {
                                    progress = 10;
                                } else if (position == 2) {
                                    progress = 30;
                                } else {
                                    progress = 60;
                                }
                                sizeView.setBlurBackground(progress / 100);
                            }
                            progressSeekBar.setMax(100);
                            progressSeekBar.setProgress(20);
                        }
                        progressSeekBar.setVisibility(View.VISIBLE);
                        progressSeekBar.invalidate();
                    }
                }

                if (item == SquareBar.SquareBarItem.Mosaic) {
                    EventLogger.logEvent("mosaic_clickgallery");
                    usedTools.add("mosaic");
                    if (collageMode) {
                        if (!mosaicTemplateOn) {
                            blurTemplateOn = false;
                            featherTemplateOn = false;
                            dblurTemplateOn = false;
                            if (collageMode && templateView != null) {
                                // Positions map to 2, 5 or 9, and the cell size passed on is
                                // (position + 1) * 2, giving 6, 12 or 20.
                                if (position == 1) {
                                    position = 2;
                                } else if (position == 2) {
                                    position = 5;
                                } else {
                                    position = 9;
                                }
                                templateView.setMosicBackground((position + 1) * 2);
                            }
                        } else {
                            mosaicTemplateOn = false;
                            templateView.resetBackground();
                            templateView.setBackgroundColor(Color.WHITE);
                        }
                    } else {
                        // Mosaic starts only when it is off, and it clears blur, dblur and tblur
                        // because only one background effect can be active.
                        if (!mosaicOn) {
                            mosaicOn = true;
                            blurOn = false;
                            dblurOn = false;
                            tblurOn = false;
                            if (!nonSquarePicture) {
                                sizeView.scale(0.98f);
                                nonSquarePicture = true;
                            }
                            if (sizeView != null) {
                                if (position == 1) {
                                    position = 2;
                                } else if (position == 2) {
                                    position = 5;
                                } else {
                                    position = 9;
                                }
                                sizeView.setMosaicBackground((position + 1) * 2);
                                markEffectUsed(UsedEffectType.MOSAICEFFECT);
                            } else {
                                mosaicOn = false;
                                clearStrawable();
                                ColorDrawable bg = new ColorDrawable(Color.WHITE);
                                sizeView.backgroundColor = Color.WHITE;
                                sizeView.setSquareBackground(bg, SizeViewRename.BGType.COLOR);
                            }
                        }
                    }
                }

                if (item == SquareBar.SquareBarItem.Shadow) {
                    EventLogger.logEvent("shadow_clickgallery");
                    usedTools.add("shadow");
                    int progress = 0;
                    if (collageMode) {
                        if (!shadowTemplateOn) {
                            shadowTemplateOn = true;
                            templateView.setShadow(true);
                        } else {
                            shadowTemplateOn = false;
                            templateView.setShadow(false);
                        }
                    } else {
                        // Shadow is toggled: on sets strength 15 and turns off feather and overlap
                        // in both the flags and the view; off sets strength 0.
                        if (!shadowOn) {
                            shadowOn = true;
                            featherOn = false;
                            overlapOn = false;
                            progress = 15;
                            sizeView.setShadow(progress);
                            sizeView.setFeatherBitmap(false);
                            sizeView.setOverlapping(false);
                        } else {
                            shadowOn = false;
                            progress = 0;
                            sizeView.setShadow(progress);
                        }
                    }
                }

                if (item == SquareBar.SquareBarItem.Feather) {
                    EventLogger.logEvent("eclosion_clickgallery");
                    usedTools.add("eclosion");
                    // Feather, dblur, tblur and overlap are single-photo only and do nothing in
                    // collage mode.
                    if (!collageMode) {
                        if (!featherOn) {
                            featherOn = true;
                            shadowOn = false;
                            overlapOn = false;
                            sizeView.setFeatherBitmap(true);
                        } else {
                            featherOn = false;
                            sizeView.setFeatherBitmap(false);
                        }
                    }
                }

                if (item == SquareBar.SquareBarItem.Dblur) {
                    EventLogger.logEvent("dblur_clickgallery");
                    usedTools.add("dblur");
                    if (!collageMode) {
                        // Dblur and tblur clear each other and also blur and mosaic, since they
                        // replace the background too.
                        if (!dblurOn) {
                            dblurOn = true;
                            tblurOn = false;
                            blurOn = false;
                            mosaicOn = false;
                            sizeView.setDblur(true);
                        } else {
                            dblurOn = false;
                            sizeView.setDblur(false);
                        }
                    }
                }

                if (item == SquareBar.SquareBarItem.Tblur) {

                    EventLogger.logEvent("tblur_clickgallery");
                    usedTools.add("tblur");
                    if (!collageMode) {
                        if (!tblurOn) {
                            dblurOn = false;
                            tblurOn = true;
                            blurOn = false;
                            mosaicOn = false;
                            sizeView.setTblur(true);
                        } else {
                            tblurOn = false;
                            sizeView.setTblur(false);
                        }
                    }
                }

                if (item == SquareBar.SquareBarItem.Overlap) {
                    EventLogger.logEvent("overlapping_clickgallery");
                    usedTools.add("overlapping");
                    if (!collageMode) {
                        // Overlap switches off shadow (by setting it to 0) and feather before
                        // enabling itself.
                        if (!overlapOn) {
                            overlapOn = true;
                            shadowOn = false;
                            featherOn = false;
                            sizeView.setShadow(0);
                            sizeView.setFeatherBitmap(false);
                            sizeView.setOverlapping(true);
                        } else {
                            overlapOn = false;
                            sizeView.setOverlapping(false);
                        }
                    }
                }
            }
        });
        topLayout = (FrameLayout) findViewById(R.id.V0);

        barContainer = (FrameLayout) findViewById(R.id.s1);
        stickerContainer = (FrameLayout) findViewById(R.id.o1);
        textView = (InstaTextView2) findViewById(R.id.square_text_view);

        ResourceInitializer.init(this);

        // The editing area is the screen height minus 260dp, but never less than the screen width;
        // at 1080x2340 with density 3 that is 2340 - 780 = 1560.
        int screenWidth = DensityUtil.getScreenWidth(this);
        int areaHeight = DensityUtil.getScreenHeight(this) - DensityUtil.dip2px(this, 260);
        if (areaHeight <= screenWidth) {
            areaHeight = screenWidth;
        }

        findViewById(R.id.h1).getLayoutParams().height = areaHeight;
        contentHeight = areaHeight;
        findViewById(R.id.H0).getLayoutParams().height = screenWidth;
        // The square is centred vertically in the editing area and pushed down by 50dp more: (1560
        // - 1080) / 2 + 150 = 390, so the text area spans 390 to 1470.
        int topMargin = (contentHeight - screenWidth) / 2 + DensityUtil.dip2px(this, 50);
        textView.setTextRect(new RectF(0, topMargin, screenWidth, topMargin + screenWidth));

        findViewById(R.id.H0).requestLayout();

        stickerCanvasView = (StickerCanvasView) findViewById(R.id.J1);
        // The sticker canvas covers the same screen-width square as the picture.
        stickerCanvasView.init();
        stickerCanvasView.getLayoutParams().width = screenWidth;
        stickerCanvasView.getLayoutParams().height = screenWidth;

        // The u1 view is given the same square size and top offset as the text area.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.u1).getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        layoutParams.topMargin = topMargin;

        // Returning false leaves touches unconsumed, so they still reach the views below.
        findViewById(R.id.u1).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        sizeView = (SizeViewRename) findViewById(R.id.H0);
        // Rotation and scaling are enabled before init so that init starts with them on.
        sizeView.setSizeRotationEnable(true);
        sizeView.setSizeScaleEnable(true);
        sizeView.init();

        // The brightness filter at 0 is the neutral starting point of the filter group shared by
        // the adjust bars.
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        filters.add(new BrightnessFilter(0f));
        filterGroup = new FilterGroup(filters);

        // Runs after sizeView is set, and sets collageWidth and collageHeight to the screen width.
        initTemplateView();

        messageView = (ShowMessage) findViewById(R.id.square_message);
        // Keeps an existing list and only creates one when none exists.
        if (selectedUris == null) {
            selectedUris = new ArrayList<>();
        }
        blurOn = false;
        shadowOn = false;
        strawActive = false;
        nonSquarePicture = false;

        MaterialLoader.preload(this, "background");

        // layoutBottomBar lays out the eight main buttons, then setBottomBarWidth lays out the
        // eight items of the square bar.
        layoutBottomBar();

        setBottomBarWidth();
        progressSeekBar = (SeekBar) findViewById(R.id.j1);
        progressSeekBar.setMax(100);
        progressSeekBar.setProgress(50);
        // Effects change only when the drag ends: with blur on the radius is progress / 100, and
        // otherwise the mosaic size is (progress + 1) * 2, e.g. 50 gives 102.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (blurOn) {
                    if (collageMode) {
                        if (templateView != null) {
                            templateView.setBlurBackground(progress / 100f);
                        }
                    } else {
                        float radius = progress / 100f;
                        if (sizeView != null) sizeView.setBlurBackground(radius);
                    }
                } else {
                    if (collageMode) {
                        if (templateView != null)
                            templateView.setMosicBackground((progress + 1) * 2);
                    } else {
                        if (sizeView != null)
                            sizeView.setMosaicBackground((progress + 1) * 2);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    /**
     * Returns ORIENTATION_NORMAL when the file cannot be read or has no orientation tag, so
     * callers never see an error.
     */
    public static int getExifOrientation(String filepath) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }
        return orientation;
    }

    /**
     * Reloads the picture from a uri when leaving collage mode has left no usable source bitmap.
     * The size limits match onCreate except that the minimum is 300, and loadCroppedBitmap
     * dismisses the progress dialog shown here.
     */
    private void loadImage(Uri picUri) {
        if(picUri == null) {
            Toast.makeText(this, getResources().getString(com.miribex.face.squarephoto.libcollage.R.string.loadPicFailure), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showProcessDialog();
        int size = getImageSize(picUri);
        if (size != -1) {
            int targetSize;
            if (size > 1200) {
                targetSize = SizeConfig.highResolution ? 1200 : 960;
            } else if (size < 300) {
                targetSize = 300;
            } else {
                targetSize = size;
            }
            loadCroppedBitmap(picUri, targetSize);
        } else {
            dismissProcessDialog();
            Toast.makeText(this, getResources().getString(com.miribex.face.squarephoto.libcollage.R.string.loadPicFailure), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Loads each asset path as a sticker on the shared sticker canvas; once the canvas holds 8
     * stickers a toast is shown and the remaining paths are dropped.
     */
    private void onStickersPickReturn(List<String> pathList) {

        if (pathList == null)
            return;

        Bitmap bitmap = null;

        // The canvas is bound to the text sticker view before each add, so stickers and text share
        // one layer.
        for (String path : pathList) {
            bitmap = BitmapUtils.loadAssetBitmap(getResources(), path);
            ISShowTextStickerView showTextStickerView = (ISShowTextStickerView) textView.getShowTextView();
            stickerCanvasView.setStickerCallBack(showTextStickerView);
            showTextStickerView.setStickerCanvasView(stickerCanvasView);
            int count = showTextStickerView.getStickerCount();
            if (count >= 8) {
                Toast.makeText(this, R.string.square_sticker_limit, Toast.LENGTH_LONG).show();
                return;
            }
            showTextStickerView.addSticker(bitmap);
        }
    }

    private int getImageSize(Uri uri) {
        String filePath = null;

        if (uri == null) {
            return -1;
        }

        String scheme = uri.getScheme();
        if (scheme != null) {
            if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                filePath = uri.getPath();
            } else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                // the last path segment of a media content uri is the media id
                String uriStr = uri.toString();
                int index = 0;
                int max = -1;
                // Scans for the last '/', leaving max at -1 when the uri has none.
                while ((index = uriStr.indexOf('/', index)) >= 0) {
                    max = index;
                    index++;
                }

                if (max != -1) {
                    String pathStr = uriStr.substring(max + 1);
                    try {
                        int mediaId = Integer.parseInt(pathStr);
                        ImageMediaItem mediaItem = queryMediaItem(mediaId);
                        if (mediaItem != null) {
                            filePath = mediaItem.getPath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        int size = -1;
        if (filePath != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            Bitmap bm = BitmapFactory.decodeFile(filePath, opts);
            opts.inJustDecodeBounds = false;
            // Bounds-only decoding fills outWidth and outHeight; both are -1 when decoding fails,
            // which the caller treats as failure.
            size = Math.max(opts.outWidth, opts.outHeight);
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
        return size;
    }

    private void showProcessView() {
        findViewById(R.id.square_progress).setVisibility(View.VISIBLE);
    }

    /**
     * The constant order does not matter; setEffectFlag maps each type to its slot explicitly.
     */
    enum UsedEffectType {
        CLEANALLEFFECT, ADJUSTEFFECT, COLORFULBACKGROUNDEFFECT, EDITEFFECT, FILLSCALEEFFECT, FRAMEEFFECT, FROSTEDGLASSEFFECT, GRADIENTEFFECT, SHADOWNEFFECT, STRAWEFFECT, TEXTEFFECT, MOSAICEFFECT, TRANSPARENT, FILTEREFFECT
    }

    /**
     * Sizes the square bar for eight items, each a 5.5th of the screen wide, so about five and a
     * half are visible before scrolling: at 1080 pixels the bar is 1570 wide and each item 196.
     */
    private void setBottomBarWidth() {
        int selectLayoutWidth = 0;
        int screenWidth = DensityUtil.getScreenWidth(this);
        selectLayoutWidth = (int) (screenWidth / 5.5f * 8);
        findViewById(R.id.w1).getLayoutParams().width = selectLayoutWidth;

        findViewById(R.id.F1).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.x1).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.C1).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.G1).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.B1).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.z1).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.H1).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.E1).getLayoutParams().width = selectLayoutWidth / 8;
    }

    /**
     * Sets one usage slot. The background kinds in slots 1, 5, 6, 8 and 10 are mutually exclusive
     * and slots 7 and 11 exclude each other, but only when a value is set true; clearing a flag
     * touches only its own slot, and CLEANALLEFFECT clears all 15.
     */
    private void setEffectFlag(UsedEffectType type, boolean value) {
        switch (type) {
            case CLEANALLEFFECT:
                for (int i = 0; i < effectFlags.length; i++) {
                    effectFlags[i] = false;
                }
                break;
            case ADJUSTEFFECT:
                effectFlags[0] = value;
                break;
            case COLORFULBACKGROUNDEFFECT:
                effectFlags[1] = value;
                if (value) {
                    effectFlags[5] = false;
                    effectFlags[6] = false;
                    effectFlags[8] = false;
                    effectFlags[10] = false;
                }
                break;
            case EDITEFFECT:
                effectFlags[2] = value;
                break;
            case FILLSCALEEFFECT:
                effectFlags[3] = value;
                break;
            case FRAMEEFFECT:
                effectFlags[4] = value;
                break;
            case FROSTEDGLASSEFFECT:
                effectFlags[5] = value;
                if (value) {
                    effectFlags[1] = false;
                    effectFlags[6] = false;
                    effectFlags[8] = false;
                    effectFlags[10] = false;
                }
                break;
            case GRADIENTEFFECT:
                effectFlags[6] = value;
                if (value) {
                    effectFlags[1] = false;
                    effectFlags[5] = false;
                    effectFlags[8] = false;
                    effectFlags[10] = false;
                }
                break;
            case SHADOWNEFFECT:
                effectFlags[7] = value;
                if (value) {
                    effectFlags[11] = false;
                }
                break;
            case STRAWEFFECT:
                effectFlags[8] = value;
                if (value) {
                    effectFlags[1] = false;
                    effectFlags[5] = false;
                    effectFlags[6] = false;
                    effectFlags[10] = false;
                }
                break;
            case TEXTEFFECT:
                effectFlags[9] = value;
                break;
            case MOSAICEFFECT:
                effectFlags[10] = value;
                if (value) {
                    effectFlags[1] = false;
                    effectFlags[5] = false;
                    effectFlags[6] = false;
                    effectFlags[8] = false;
                }
                break;
            case TRANSPARENT:
                effectFlags[11] = value;
                if (value) {
                    effectFlags[7] = false;
                }
                break;
            case FILTEREFFECT:
                effectFlags[12] = value;
                break;

            default:
                break;
        }
    }

    /**
     * Shows the text large, at size 72, over the picture with the square message background.
     */
    private void showOverlayText(String text) {
        messageView.setTextSize(72f);
        messageView.setMessage(text, 500, 1000);
        messageView.setBackgroundResource(R.drawable.square_message_bg);
        messageView.show();
    }


    /**
     * Uses the default 200ms duration.
     */
    private TranslateAnimation getTranslateAnimation(int deltaY) {
        return getTranslateAnimation(deltaY, 200);
    }

    /**
     * Slides a view up from deltaY dp below into place; the distance is converted from dp to
     * pixels first.
     */
    private TranslateAnimation getTranslateAnimation(int deltaY, int duration) {
        int valueDeltaY = DensityUtil.dip2px(this, deltaY);
        TranslateAnimation animation = new TranslateAnimation(0, 0, valueDeltaY, 0);
        animation.setDuration(duration);
        return animation;
    }

    /**
     * Keeps the template view hidden until a collage template is chosen, and links cell clicks to
     * the open tool bars.
     */
    private void initTemplateView() {
        templateView = (TemplateView) findViewById(R.id.G0);
        templateView.init();
        templateView.setVisibility(View.INVISIBLE);
        templateView.setFilterOnClickListener(new TemplateView.FilterOnClickListener() {
        });

        templateView.itemClickListener = new TemplateView.ItemClickListener() {

            @Override
            public void ItemClick(View v, String path) {
                // A cell click shows that cell's adjust values in an open adjust bar.
                if (adjustBarView != null) {
                    adjustBarView.setSquareAdjustParams(templateView.getSelView().getmAdjustParams());
                }

                // The filter bar is updated 100ms after the click, and only when a different cell
                // is chosen, so the selected cell it reads is the new one.
                if (filterActive && filterBarView != null && selectedView != v) {
                    selectedView = v;
                    Handler handler = new Handler(getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            filterBarView.setCurrentType(templateView.getSelView().getFilterTypeIndex());
                            filterBarView.setProgress(templateView.getSelView().getFilterTypeProgress());
                        }
                    }, 100);
                }
            }
        };
        templateView.itemLongClickListener = new TemplateView.ItemLongClickListener() {

            @Override
            public void ItemLongClick(View v, int fromIndex, String path) {

            }
        };

        // An empty cell opens the multi-photo picker for the total number of photos the template
        // needs; its result comes back to onActivityResult with result code 514.
        templateView.setRequestAddBitmapListener(new CollageLibMaskImageViewTouch.RequestAddBitmapListener() {

            @Override
            public void onAddBitmap(int index) {
                int requestPictureCount = templateView.getTotalNeedBitmapCount();
                Intent intent = new Intent(TempSquareActivity.this, CollageMultiPhotoSelectorActivity.class);
                intent.putExtra("RequestAddPictureCount", requestPictureCount);
                intent.putExtra("firstBitmapPath", picUri);
                startActivityForResult(intent, 514);
            }
        });

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) templateView.getLayoutParams();
        layoutParams.width = DensityUtil.getScreenWidth(this);
        layoutParams.height = DensityUtil.getScreenWidth(this);

        collageWidth = layoutParams.width;
        collageHeight = layoutParams.height;
    }


    /**
     * Decides whether an ad fits: the screen height minus the v1 and s1 heights and the square
     * picture must leave at least 115dp, e.g. 2340 - 150 - 300 - 1080 = 810 pixels against 345
     * needed.
     */
    private boolean canShowAd(Context context) {
        int h = DensityUtil.getScreenHeight(context);
        int w = DensityUtil.getScreenWidth(context);

        int spaceH = findViewById(R.id.v1).getLayoutParams().height;

        int barH = findViewById(R.id.s1).getLayoutParams().height;

        int remainH = h - spaceH - barH - w;
        int needH = DensityUtil.dip2px(context, 115);
        return remainH >= needH;
    }

    /**
     * Clears the selected state of the main bottom buttons so that none looks active.
     */
    private void resetParentLayout() {
        findViewById(R.id.d1).setSelected(false);
        findViewById(R.id.Z0).setSelected(false);
        findViewById(R.id.X0).setSelected(false);
        findViewById(R.id.p1).setSelected(false);
        findViewById(R.id.r1).setSelected(false);
        findViewById(R.id.f1).setSelected(false);
        findViewById(R.id.M0).setSelected(false);
    }

    /**
     * Collage layout with seven button slots of a 5.5th of the screen each: at 1080 pixels the row
     * is 1374 wide and each slot 196.
     */
    private void setCollageViewLayout() {
        int selectLayoutWidth = 0;
        int screenWidth = DensityUtil.getScreenWidth(this);
        selectLayoutWidth = (int) (screenWidth / 5.5f * 7);
        findViewById(R.id.I0).getLayoutParams().width = selectLayoutWidth;

        findViewById(R.id.d1).getLayoutParams().width = selectLayoutWidth / 7;
        findViewById(R.id.U0).getLayoutParams().width = selectLayoutWidth / 7;
        findViewById(R.id.X0).getLayoutParams().width = selectLayoutWidth / 7;
        findViewById(R.id.M0).getLayoutParams().width = selectLayoutWidth / 7;
        findViewById(R.id.f1).getLayoutParams().width = selectLayoutWidth / 7;
        findViewById(R.id.Z0).getLayoutParams().width = selectLayoutWidth / 7;
        findViewById(R.id.r1).getLayoutParams().width = selectLayoutWidth / 7;
        findViewById(R.id.p1).getLayoutParams().width = selectLayoutWidth / 7;
    }

    /**
     * Downloads a sticker and places it. Without a network connection it only shows a toast; the
     * progress view appears on each progress report and is hidden on failure or finish, and a
     * finished load refreshes the sticker bar before the sticker is added.
     */
    public void loadStickerImage(final ImageRes sticker) {
        Log.i("freeBtnClick", "freeBtnClick2:" + stickerLoading);

        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(TempSquareActivity.this, "No Internet connection. Please try later.", Toast.LENGTH_SHORT).show();
            return;
        }

        sticker.loadAsync(FotoCollageApplication.getAppContext(), new ImageRes.LoadCallback() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onProgress(int progress) {
                showProcessView();
            }

            @Override
            public void onImageLoadFailed() {
                hideProcessView();
                stickerLoading = false;
                Log.i("freeBtnClick", "freeBtnClick3:" + stickerLoading);
                Log.i("xxytag", "item下载失败");
            }

            @Override
            public void onImageLoadFinish(Bitmap bitmap) {

                hideProcessView();
                if (stickerView != null) {
                    Log.i("bindData", "notifyDataSetChanged11111111111111111111");
                    stickerView.notifyDataSetChanged();
                }
                addStickerToCanvas(sticker);
            }
        });
    }

    /**
     * Toggles the colour gallery over the background group bar: a second call closes only the
     * gallery, while opening it hides the group bar and adds the 70dp gallery once. Colour picks
     * reach onColorChanged, since this activity is the listener.
     */
    private void showColorGalleryView() {
        resetParentLayout();
        clearStrawable();

        blurOn = false;

        if (colorGalleryView != null) {
            colorGalleryView = null;
            closeCurrentBar(false);
        } else {
            if (bgGroupBarView != null) {
                bgGroupBarView.setVisibility(View.INVISIBLE);
            }

            colorGalleryView = new ColorGalleryView(this, null);
            colorGalleryView.setFocusable(true);
            colorGalleryView.setGalleryItemSize(36, 60, 6, true);
            colorGalleryView.setListener(TempSquareActivity.this);

            FrameLayout.LayoutParams galleryLayout = (FrameLayout.LayoutParams) colorGalleryView.getLayoutParams();
            if (galleryLayout == null) {
                galleryLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            galleryLayout.height = DensityUtil.dip2px(this, 70.0f);
            galleryLayout.gravity = Gravity.CENTER;

            if (barContainer.indexOfChild(colorGalleryView) < 0) {
                findViewById(R.id.S0).setVisibility(View.INVISIBLE);

                barContainer.addView(colorGalleryView, galleryLayout);
                barContainer.invalidate();
                barContainer.requestLayout();
                panelContainer.setVisibility(View.VISIBLE);
            }

            TranslateAnimation hideAnimation = getTranslateAnimation(95);
            colorGalleryView.startAnimation(hideAnimation);
        }
    }

    /**
     * Toggles an image background bar of the given type over the background group bar, in the same
     * way as showColorGalleryView.
     */
    private void showImageBgBarView(String typeName) {
        resetParentLayout();
        clearStrawable();

        blurOn = false;

        if (imageBgBarView != null) {
            imageBgBarView = null;
            closeCurrentBar(false);
        } else {
            if (bgGroupBarView != null) {
                bgGroupBarView.setVisibility(View.INVISIBLE);
            }

            imageBgBarView = new ImageBgBarView(TempSquareActivity.this, typeName);
            imageBgBarView.setOnBgItemClickListener(new ImageBgBarView.OnSquareBgItemClickedListener() {
                @Override
                public void onItemClicked(WBRes res, int index) {


                    // The picked resource is copied into an ImageBgRes carrying its file name,
                    // location type and fit type; collage mode uses that copy, while single-photo
                    // mode passes the raw resource to the square view.
                    WBImageRes wbres = (WBImageRes) res;

                    ImageBgRes bg = new ImageBgRes();
                    bg.setContext(TempSquareActivity.this);
                    bg.setImageFileName(wbres.getImageFileName());
                    if (wbres.getImageType() == WBRes.LocationType.ASSERT) {
                        bg.setImageType(WBRes.LocationType.ASSERT);
                    } else if (wbres.getImageType() == WBRes.LocationType.CACHE) {
                        bg.setImageType(WBRes.LocationType.CACHE);
                    }
                    if (wbres.getFitType() == WBImageRes.FitType.TITLE) {
                        bg.setScaleType(WBImageRes.FitType.TITLE);
                    } else if (wbres.getFitType() == WBImageRes.FitType.SCALE) {
                        bg.setScaleType(WBImageRes.FitType.SCALE);
                    }
                    if (collageMode) {
                        templateView.setBackground(1, bg);
                    } else {
                        blurOn = false;
                        mosaicOn = false;
                    }
                    if (!collageMode) {
                        if (sizeView != null) {
                            sizeView.setSquareBackGround(res);
                        }
                    }
                }
            });

            FrameLayout.LayoutParams imageBgLayout = (FrameLayout.LayoutParams) imageBgBarView.getLayoutParams();
            if (imageBgLayout == null) {
                imageBgLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            imageBgLayout.gravity = Gravity.CENTER;

            if (barContainer.indexOfChild(imageBgBarView) < 0) {
                findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                barContainer.addView(imageBgBarView, imageBgLayout);
                barContainer.invalidate();
                barContainer.requestLayout();
                panelContainer.setVisibility(View.VISIBLE);
            }

            TranslateAnimation hideAnimation = getTranslateAnimation(95);

            imageBgBarView.startAnimation(hideAnimation);
        }
    }

    /**
     * Makes a bitmap the source picture: shows it in the square view, flags it when it is not
     * square and appends it to the collage list. picUri is added to the selected uris only once,
     * however many times this runs.
     */
    private void setSourceBitmap(Bitmap input) {
        srcBitmap = input;
        if (srcBitmap != null && !srcBitmap.isRecycled()) {

            if (sizeView != null) {
                sizeView.setPictureImageBitmap(srcBitmap);
            }
            if (srcBitmap.getWidth() != srcBitmap.getHeight()) {
                nonSquarePicture = true;
            }

            if (collageBitmaps == null) {
                collageBitmaps = new ArrayList<>();
            }
            collageBitmaps.add(srcBitmap);

            if (selectedUris == null) {
                selectedUris = new ArrayList<>();
            }

            if (!selectedUris.contains(picUri)) {
                selectedUris.add(picUri);
            }
        }
    }

    /**
     * Clears the selected state of the seven T0 to q1 views.
     */
    private void resetBottomSelection() {
        findViewById(R.id.T0).setSelected(false);
        findViewById(R.id.W0).setSelected(false);
        findViewById(R.id.Y0).setSelected(false);
        findViewById(R.id.e1).setSelected(false);
        findViewById(R.id.K0).setSelected(false);
        findViewById(R.id.n1).setSelected(false);
        findViewById(R.id.q1).setSelected(false);
    }

    /**
     * Single-photo layout with eight button slots of a 5.5th of the screen each, e.g. 1570 wide
     * and 196 per slot at 1080 pixels; it also shows the text and sticker layers.
     */
    private void layoutBottomBar() {
        int screenWidth = DensityUtil.getScreenWidth(this);
        int selectLayoutWidth = (int) (screenWidth / 5.5f * 8);
        findViewById(R.id.I0).getLayoutParams().width = selectLayoutWidth;

        findViewById(R.id.d1).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.U0).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.X0).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.M0).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.f1).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.Z0).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.p1).getLayoutParams().width = selectLayoutWidth / 8;
        findViewById(R.id.r1).getLayoutParams().width = selectLayoutWidth / 8;

        textView.setVisibility(View.VISIBLE);
        stickerCanvasView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the chosen template, or the first one-image template, to the current collage
     * bitmaps; nothing happens without a template or without bitmaps.
     */
    private void withTemplateAndCollage() {
        CollageTemplate templateRes = null;
        if (collageRes == null) {
            if (templateManager == null) {
                templateManager = new CollageTemplateProvider(this, 1);
            }
            templateRes = templateManager.getRes(0);
        } else {
            templateRes = collageRes;
        }

        if (templateRes == null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TemplateResIsNull", "TemplateResIsNull_" + collageBitmaps.size());
        }

        if (templateRes != null && collageBitmaps.size() > 0) {
            // The image count is set before the style, which is built from the collage height and
            // width.
            templateView.imagecount = collageBitmaps.size();
            templateView.setCollageStyle(templateRes, collageHeight, collageWidth);
            templateView.setBitmapList(collageBitmaps);
            templateView.setCollageImages(collageBitmaps, true);
        }
    }

    /**
     * Turns off colour picking on both views and in the flag.
     */
    private void clearStrawable() {
        strawActive = false;
        if (templateView != null) {
            templateView.setStrawable(false);
        }
        if (sizeView != null) {
            sizeView.setStrawable(false);
        }
    }

    /**
     * Closes the open tool UI. If the template adjust panel is showing, a call only empties t1 and
     * returns, so it takes a second call to close the rest. With directly set to true, the panel,
     * both containers and the background group bar go as well. With false, only the colour gallery
     * or image background sub-bar is removed and the group bar shown again. The other tool bars
     * are released in both cases.
     */
    private void closeCurrentBar(boolean directly) {
        if (((FrameLayout) findViewById(R.id.t1)).getChildCount() > 0) {
            ((FrameLayout) findViewById(R.id.t1)).removeAllViews();
            return;
        }

        // The single-photo-only buttons are hidden in collage mode and shown again outside it.
        if (collageMode) {
            findViewById(R.id.d1).setVisibility(View.GONE);
            findViewById(R.id.B1).setVisibility(View.GONE);
            findViewById(R.id.z1).setVisibility(View.GONE);
            findViewById(R.id.H1).setVisibility(View.GONE);
            findViewById(R.id.E1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.d1).setVisibility(View.VISIBLE);
            findViewById(R.id.B1).setVisibility(View.VISIBLE);
            findViewById(R.id.z1).setVisibility(View.VISIBLE);
            findViewById(R.id.H1).setVisibility(View.VISIBLE);
            findViewById(R.id.E1).setVisibility(View.VISIBLE);
        }

        if (directly) {
            TempSquareActivity.this.panelContainer.setVisibility(View.INVISIBLE);
            resetParentLayout();
        }
        findViewById(R.id.S0).setVisibility(View.VISIBLE);

        if (directly) {
            barContainer.removeAllViews();
            stickerContainer.removeAllViews();
        }

        clearStrawable();
        if (borderBarView != null) {
            borderBarView.releaseAdapter();
            borderBarView = null;
        }
        if (editBarView != null) {
            if (editBarView != null) {
                editBarView = null;
            }
        }
        if (filterBarView != null) {
            filterBarView.dispose();
            filterBarView = null;
        }
        if (adjustBarView != null) {
            adjustBarView.release();
            adjustBarView = null;
        }

        if (templateList != null) {
            templateList.dispose();
            templateList = null;
        }
        if (templateAdjustView != null) {
            templateAdjustView = null;
        }
        // Closing any bar ends the link between cell clicks and the filter bar.
        filterActive = false;

        if (bgGroupBarView != null && directly) {
            bgGroupBarView.dispose();
            bgGroupBarView = null;
        }

        if (colorGalleryView != null) {
            barContainer.removeView(colorGalleryView);
            colorGalleryView = null;

            if (bgGroupBarView != null) {
                bgGroupBarView.setVisibility(View.VISIBLE);
            }
        }

        if (imageBgBarView != null) {
            barContainer.removeView(imageBgBarView);
            imageBgBarView.dispose();
            imageBgBarView = null;

            if (bgGroupBarView != null) {
                bgGroupBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The colour picked in the gallery is applied to the collage background in collage mode, and
     * otherwise to the single-photo background.
     */
    @Override
    public void onColorChanged(int color) {
        if (collageMode) {
            templateView.resetBackground();
            templateView.setBackgroundColor(color);
            return;
        }
        ColorDrawable background = new ColorDrawable(color);
        sizeView.setSquareBackground(background, SizeViewRename.BGType.COLOR);
    }

    /**
     * Two results arrive here: stickers from the sticker picker, and the photos chosen for empty
     * template cells.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == stickerRequestCode) {
            onStickersPickReturn(data.getStringArrayListExtra("stickers"));
        }

        // The photo picker is recognised by its result code 514, not by the request code.
        if (resultCode == 514) {
            if (data == null) {
                return;
            }

            List<String> uriStrings = data.getStringArrayListExtra("uris");
            if (uriStrings.size() <= 0) {
                return;
            }
            if (selectedUris == null) {
                selectedUris = new ArrayList<>();
            }
            // The chosen uris replace the previous selection completely.
            selectedUris.clear();

            List<Uri> uris = new ArrayList<>();
            for (int i = 0; i < uriStrings.size(); i++) {
                selectedUris.add(Uri.parse(uriStrings.get(i)));
                uris.add(Uri.parse(uriStrings.get(i)));
            }

            if (templateView != null) {
                templateView.releaseImages();
            }

            // Bitmaps are cropped to the size SizeConfig gives for the number of photos the
            // template needs; the callbacks show and dismiss the progress dialog.
            BitmapLoader.load(this, uris, SizeConfig.getCropSize(this, templateView.getTotalNeedBitmapCount()), new BitmapLoader.BitmapLoadCallback() {

                @Override
                public void onBitmapCropSuccess(List<Bitmap> bitmapList) {
                    if (collageBitmaps == null) {
                        collageBitmaps = new ArrayList<>();
                    }

                    int count = collageBitmaps.size();

                    // The old square picture and every old collage bitmap are recycled before the
                    // new ones are installed.
                    if (sizeView != null) {
                        sizeView.releaseBitmap();
                    }
                    recycleBitmap(srcBitmap);

                    // Removing the head count times empties the list, recycling each removed
                    // bitmap.
                    for (int i = 0; i < count; i++) {
                        recycleBitmap(collageBitmaps.remove(0));
                    }

                    collageBitmaps.clear();
                    collageBitmaps.addAll(bitmapList);
                    if (collageBitmaps == null || collageBitmaps.size() < 1) {
                        dismissProcessDialog();
                        return;
                    }

                    // With exactly one photo, the template provider is rebuilt from that photo's
                    // width and height when it has a positive width, and an open template list is
                    // switched to it.
                    if (collageBitmaps.size() == 1) {
                        if (bitmapList.get(0) != null && bitmapList.get(0).getWidth() > 0) {
                            templateManager = new CollageTemplateProvider(TempSquareActivity.this, collageBitmaps.size(), bitmapList.get(0).getWidth(), bitmapList.get(0).getHeight());
                        } else {
                            templateManager = new CollageTemplateProvider(TempSquareActivity.this, collageBitmaps.size());
                        }
                        if (templateList != null) {
                            templateList.setManager(templateManager);
                        }
                    }
                    // Applies the template to the new bitmaps, then dismisses the dialog shown by
                    // onBitmapCropStart.
                    withTemplateAndCollage();
                    dismissProcessDialog();
                }

                @Override
                public void onBitmapCriopFaile() {
                    dismissProcessDialog();
                }

                @Override
                public void onBitmapCropStart() {
                    showProcessDialog();
                }
            });
        }
    }

    /**
     * Unless the template list is open, every tool bar is closed on pause; the template list stays
     * open across a pause.
     */
    @Override
    protected void onPause() {
        if (templateList == null) {
            barContainer.removeAllViews();
            closeCurrentBar(true);
        }
        if (borderBarView != null) {
            borderBarView.releaseAdapter();
            borderBarView = null;
        }
        if (editBarView != null) {
            if (editBarView != null) {
                editBarView = null;
            }
        }

        // When resumeFlag is set, the square view's bitmap is released here and the flag cleared.
        if (resumeFlag) {
            if (sizeView != null) {
                sizeView.releaseBitmap();
            }
            resumeFlag = false;
        }

        System.gc();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
        }
        // Button selection is cleared on resume only when no template list is showing.
        if (templateList == null) {
            resetParentLayout();
        }

        if (reopenFlag) {
            reopenFlag = false;
        }

        // An existing sticker reward ad is replaced by a new manager with the same context and id,
        // which starts loading the next ad.
        RewardAdManager old = FotoCollageApplication.stickerRewardAd;
        if (old != null) {
            FotoCollageApplication.stickerRewardAd = new RewardAdManager("base_rewardad_sticker", old.getContext());
            FotoCollageApplication.stickerRewardAd.loadNext();
        }
    }

    /**
     * Closes all bars, recycles the source, output, template and collage bitmaps, and empties the
     * shared selection. EventBus is unregistered just before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        selectedView = null;
        closeCurrentBar(true);
        // The source picture is recycled only when SelectedImages says so; the bitmap
        // SelectedImages holds is always cleared there and recycled.
        if (SelectedImages.shouldRecycle()) {
            if (srcBitmap != null) {
                recycleBitmap(srcBitmap);
            }
        }
        srcBitmap = SelectedImages.getBitmap();
        if (srcBitmap != null) {
            SelectedImages.setBitmap(null);
            recycleBitmap(srcBitmap);
        }
        recycleBitmap(outputBitmap);

        if (bgBarView != null) {
            ((FrameLayout) findViewById(R.id.Q0)).removeAllViews();
            bgBarView.dispose();
            bgBarView = null;
        }
        barContainer.removeAllViews();
        if (borderBarView != null) {
            borderBarView.releaseAdapter();
            borderBarView = null;
        }
        if (editBarView != null) {
            if (editBarView != null) {
                editBarView = null;
            }
        }
        if (sizeView != null) {
            sizeView.destroy();
            clearStrawable();
        }

        if (textView != null) {
            textView.clearViews();
            textView = null;
        }

        if (templateView != null) {
            templateView.destroy();
            templateView.clearViews();
            // Template bitmaps are recycled one by one, skipping null and already recycled ones.
            if (templateView.bmps != null) {
                for (int i = 0; i < templateView.bmps.size(); i++) {
                    Bitmap bitmap = templateView.bmps.get(i);
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }

        if (selectedUris != null) {
            selectedUris.clear();
        }

        if (collageBitmaps != null) {
            int size = collageBitmaps.size();
            for (int i = 0; i < size; i++) {
                recycleBitmap(collageBitmaps.remove(0));
            }
        }

        SelectedImages.items.clear();

        System.gc();

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The sticker groups, delivered on the main thread, refresh the open sticker bar. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerGroups(List<StickerGroup> groups) {
        if (stickerView != null) {
            stickerView.setData(groups);
        }
    }

    /**
     * The back key closes one layer per press, in order: progress view, exit panel, first overlay
     * (which also sets closeRequested), then the exit dialog. Only when the second overlay is
     * showing is it hidden and the key passed to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById(R.id.square_progress).getVisibility() == View.VISIBLE) {
                findViewById(R.id.square_progress).setVisibility(View.GONE);
                return true;
            }
            if (findViewById(R.id.square_exit_panel).getVisibility() == View.VISIBLE) {
                findViewById(R.id.square_exit_panel).setVisibility(View.GONE);
                return true;
            }
            if (findViewById(R.id.square_back_overlay1).getVisibility() == View.VISIBLE) {
                findViewById(R.id.square_back_overlay1).setVisibility(View.GONE);
                closeRequested = true;
                return true;
            }
            if (findViewById(R.id.square_back_overlay2).getVisibility() != View.VISIBLE) {
                showBackDialog();
                return true;
            }
            findViewById(R.id.square_back_overlay2).setVisibility(View.GONE);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set when the back key dismisses the first overlay.
     */
    public static boolean closeRequested;

    /**
     * Runs after a successful save: logs every distinct group, tool and sticker name once, then
     * hands over to shareResult.
     */
    public void onSaveDoneAction() {
        Iterator iterator = this.usedGroups.iterator();

        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            EventLogger.logParamEvent("GallerySave", "group", s);
        }

        iterator = this.usedTools.iterator();

        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            EventLogger.logEvent(s + "_usegallery");
        }

        iterator = this.usedStickers.iterator();

        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            EventLogger.logParamEvent("Sticker", "galleryuse", s);
        }

        shareResult();
    }

    Uri shareUri = null;

    /**
     * Opens the share screen and a save ad only when a save produced a uri; the rendered bitmap is
     * recycled either way, since the file has already been written.
     */
    public void shareResult() {

        if (shareUri != null) {

            Intent intent = new Intent(this, ShareActivity.class);

            intent.setData(shareUri);
            startActivity(intent);

            AdShowHelper.showSaveAd();
        }

        recycleBitmap(outputBitmap);
    }

    /**
     * Does nothing for null or already recycled bitmaps, so it can be called freely on fields that
     * may be empty.
     */
    protected void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Shows the exit panel and rebinds its buttons on each call: confirm finishes the screen if it
     * is not already finishing and may show an interstitial allowed by the back-rate policy, while
     * cancel only hides the panel.
     */
    protected void showBackDialog() {
        findViewById(R.id.square_exit_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.square_exit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TempSquareActivity.this.isFinishing()) {
                    TempSquareActivity.this.finish();
                }
                AdShowHelper.showInterstitial(EnterBackAdPolicy.isBackRateAllowed(), "back");
            }
        });
        findViewById(R.id.square_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.square_exit_panel).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Records the sticker for analytics, even when it then fails the limit, and places it on the
     * shared sticker layer, which holds at most 8 stickers.
     */
    public void addStickerToCanvas(ImageRes sticker) {
        usedTools.add("Sticker");
        usedStickers.add(sticker.getName());
        EventLogger.logParamEvent("Sticker", "galleryclick", sticker.getName());

        Bitmap bitmap = sticker.getBitmap(FotoCollageApplication.getAppContext());
        ISShowTextStickerView showTextStickerView = (ISShowTextStickerView) textView.getShowTextView();
        stickerCanvasView.setStickerCallBack(showTextStickerView);
        showTextStickerView.setStickerCanvasView(stickerCanvasView);
        int count = showTextStickerView.getStickerCount();
        if (count >= 8) {
            Toast.makeText(this, R.string.square_sticker_limit, Toast.LENGTH_LONG).show();
            return;
        }
        showTextStickerView.addSticker(bitmap);
    }

    /**
     * Hides the effect seek bar and clears the selection of the tool buttons.
     */
    void resetTools() {
        findViewById(R.id.j1).setVisibility(View.INVISIBLE);
        findViewById(R.id.c1).setSelected(false);
        findViewById(R.id.T0).setSelected(false);
        findViewById(R.id.W0).setSelected(false);
        findViewById(R.id.Y0).setSelected(false);
        findViewById(R.id.e1).setSelected(false);
        findViewById(R.id.K0).setSelected(false);
        findViewById(R.id.n1).setSelected(false);
        findViewById(R.id.q1).setSelected(false);
    }

    /**
     * Toggles the background group bar. Opening it marks the "new" background badge as seen, for
     * the check in initView, and logs the group.
     */
    class BgClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            findViewById(R.id.square_new_bg).setVisibility(View.GONE);
            PrefsStore.putString(TempSquareActivity.this, "IconNew", "bgNew", "true");
            resetParentLayout();

            clearStrawable();
            blurOn = false;

            if (bgGroupBarView != null) {
                bgGroupBarView.dispose();
                bgGroupBarView = null;
                closeCurrentBar(true);
            } else {
                closeCurrentBar(true);
                usedGroups.add("bg");
                EventLogger.logEvent("bg_clickgallery");
                EventLogger.logParamEvent("GalleryEdit", "group", "bg");
                bgGroupBarView = new SquareBgGroupBarNewView(TempSquareActivity.this);
                bgGroupBarView.setOnBgGroupClickedListener((res, index) -> {

                    findViewById(R.id.j1).setVisibility(View.INVISIBLE);
                    String option;
                    usedTools.add("bg");

                    // Group choices by index: 0 white and 1 black apply directly in either mode; 2
                    // opens the colour gallery; 3 to 6 open image background bars of the named
                    // type; any other index treats the item as an image background, as
                    // showImageBgBarView does.
                    switch (index) {
                        case 0:
                            option = "white";
                            if (collageMode) {
                                templateView.resetBackground();
                                templateView.setBackgroundColor(Color.WHITE);
                            } else {
                                clearStrawable();
                                ColorDrawable background = new ColorDrawable(Color.WHITE);
                                sizeView.backgroundColor = Color.WHITE;
                                sizeView.setSquareBackground(background, SizeViewRename.BGType.COLOR);
                                blurOn = false;
                            }
                            mosaicOn = false;
                            break;
                        case 1:
                            option = "black";
                            if (collageMode) {
                                templateView.resetBackground();
                                templateView.setBackgroundColor(Color.BLACK);
                            } else {
                                clearStrawable();
                                ColorDrawable background = new ColorDrawable(Color.BLACK);
                                sizeView.backgroundColor = Color.BLACK;
                                sizeView.setSquareBackground(background, SizeViewRename.BGType.COLOR);
                                blurOn = false;
                            }
                            mosaicOn = false;
                            break;
                        case 2:
                            option = "color";
                            showColorGalleryView();
                            break;
                        case 3:
                            option = "gradient";
                            showImageBgBarView("gradient");
                            break;
                        case 4:
                            option = "image";
                            showImageBgBarView("image");
                            break;
                        case 5:
                            option = "shengdan";
                            showImageBgBarView("shengdan");
                            break;
                        case 6:
                            option = "youhua";
                            showImageBgBarView("youhua");
                            break;
                        default:
                            option = "other";
                            WBImageRes imageRes = (WBImageRes) res;

                            ImageBgRes bg = new ImageBgRes();
                            bg.setContext(TempSquareActivity.this);
                            bg.setImageFileName(imageRes.getImageFileName());
                            if (imageRes.getImageType() == WBRes.LocationType.ASSERT) {
                                bg.setImageType(WBRes.LocationType.ASSERT);
                            } else if (imageRes.getImageType() == WBRes.LocationType.CACHE) {
                                bg.setImageType(WBRes.LocationType.CACHE);
                            }
                            if (imageRes.getFitType() == WBImageRes.FitType.TITLE) {
                                bg.setScaleType(WBImageRes.FitType.TITLE);
                            } else if (imageRes.getFitType() == WBImageRes.FitType.SCALE) {
                                bg.setScaleType(WBImageRes.FitType.SCALE);
                            }
                            if (collageMode) {
                                templateView.setBackground(1, bg);
                            } else {
                                blurOn = false;
                                mosaicOn = false;
                            }
                            if (!collageMode) {
                                if (sizeView != null) {
                                    sizeView.setSquareBackGround(res);
                                }
                            }
                            break;
                    }
                    // The last background option is kept per session and also logged on each
                    // click.
                    selectedOptions.put("Bg", option);
                    EventLogger.logParamEvent("Bg", "galleryclick", option);
                });

                FrameLayout.LayoutParams bgGroupLayout = (FrameLayout.LayoutParams) bgGroupBarView.getLayoutParams();
                if (bgGroupLayout == null) {
                    bgGroupLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                bgGroupLayout.gravity = Gravity.CENTER;

                if (barContainer.indexOfChild(bgGroupBarView) < 0) {
                    findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                    barContainer.addView(bgGroupBarView, bgGroupLayout);
                    barContainer.invalidate();
                    barContainer.requestLayout();

                    panelContainer.setVisibility(View.VISIBLE);
                }

                TranslateAnimation translateAni = getTranslateAnimation(95);
                bgGroupBarView.startAnimation(translateAni);
            }
        }
    }

    /**
     * Toggles the edit bar, whose item numbers choose zoom, rotation, mirroring, reset or fill. In
     * collage mode item 9 is hidden; in single-photo mode the fill state starts from the view's
     * current display type.
     */
    class EditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            resetParentLayout();

            clearStrawable();
            if (editBarView != null) {
                editBarView = null;
                closeCurrentBar(true);
            } else {
                closeCurrentBar(true);
                usedGroups.add("edit");
                EventLogger.logParamEvent("GalleryEdit", "group", "edit");
                EventLogger.logEvent("Edit_clickgallery");
                if (editBarView == null) {
                    editBarView = new SquareEditBarView(TempSquareActivity.this);
                    if (collageMode) {
                        editBarView.hideTool(9);
                    } else {
                        if (sizeView != null) {
                            if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                                if (editBarView != null) {
                                    editBarView.setFillScaleType(1);
                                }
                            } else {
                                if (editBarView != null) {
                                    editBarView.setFillScaleType(2);
                                }
                            }
                        }
                    }
                    editBarView.setOnSizeEditBarViewListener(new SquareEditBarView.SizeEditListener() {
                        @Override
                        public void onSizeSelected(int nItem) {
                            try {
                                String option = "Edit_" + String.valueOf(nItem);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put(option, option);
                            } catch (Exception e) {
                            }
                            // Every edit click marks the edit effect used, whatever the item.
                            markEffectUsed(UsedEffectType.EDITEFFECT);
                            usedTools.add("Edit");
                            switch (nItem) {
                                case 1:
                                    if (collageMode) {
                                        if (templateView != null) {
                                            templateView.refreshSelected();
                                            // Zoom in: at scale 1 or above each click multiplies
                                            // by 1.1; below 1 it undoes one 0.9 step at a time
                                            // while the scale is under 0.95, e.g. 0.81 to 0.9 to
                                            // about 1. Between 0.95 and 1 the click does nothing.
                                            if (zoomScale >= 1) {
                                                templateView.zoomSelected(1.1f);
                                                zoomScale *= 1.1f;
                                            } else {
                                                if (zoomScale < 0.95f) {
                                                    templateView.zoomSelected(1.0f / 0.9f);
                                                    zoomScale = zoomScale * 1.0f / 0.9f;
                                                }
                                            }
                                        }
                                    } else {
                                        if (zoomScale >= 1) {
                                            sizeView.scale(1.1f);
                                            zoomScale *= 1.1f;
                                        } else {
                                            if (zoomScale < 0.95f) {
                                                sizeView.scale(1.0f / 0.9f);
                                                zoomScale = zoomScale * 1.0f / 0.9f;
                                            }
                                        }
                                    }
                                    break;
                                case 2:
                                    if (collageMode) {
                                        if (templateView != null) {
                                            templateView.refreshSelected();
                                            // Zoom out mirrors zoom in: at 1 or below each click
                                            // multiplies by 0.9; above 1 it divides by 1.1 while
                                            // the scale exceeds 1.05, e.g. 1.21 to 1.1 to 1.0.
                                            if (zoomScale <= 1) {
                                                templateView.zoomSelected(0.9f);
                                                zoomScale *= 0.9f;
                                            } else {
                                                if (zoomScale > 1.05f) {
                                                    templateView.zoomSelected(1.0f / 1.1f);
                                                    zoomScale = zoomScale * 1.0f / 1.1f;
                                                }
                                            }
                                        }
                                    } else {
                                        if (zoomScale <= 1) {
                                            sizeView.scale(0.9f);
                                            zoomScale *= 0.9f;
                                        } else {
                                            if (zoomScale > 1.05f) {
                                                sizeView.scale(1.0f / 1.1f);
                                                zoomScale = zoomScale * 1.0f / 1.1f;
                                            }
                                        }
                                    }
                                    break;
                                case 3:
                                    if (collageMode) {
                                        if (templateView != null) {
                                            templateView.refreshSelected();
                                            // Items 3 and 4 rotate by plus or minus 90 degrees:
                                            // the selected cell in collage mode, otherwise the
                                            // whole square picture.
                                            templateView.rotateSelected(90);
                                        }
                                    } else {
                                        sizeView.setSizeRotation(90);
                                    }
                                    break;
                                case 4:
                                    if (collageMode) {
                                        if (templateView != null) {
                                            templateView.refreshSelected();
                                            templateView.rotateSelected(-90);
                                        }
                                    } else {
                                        sizeView.setSizeRotation(-90);
                                    }
                                    break;
                                case 5:
                                    if (collageMode) {
                                        if (templateView != null) {
                                            templateView.refreshSelected();
                                            // Items 5 and 6 mirror or flip; in single-photo mode
                                            // they pass the reversal angles 180 and 0 to the
                                            // square view.
                                            templateView.mirrorSelected();
                                        }
                                    } else {
                                        sizeView.setSizeReversal(180);
                                    }
                                    break;
                                case 6:
                                    if (collageMode) {
                                        if (templateView != null) {
                                            templateView.refreshSelected();
                                            templateView.flipSelected();
                                        }
                                    } else {
                                        sizeView.setSizeReversal(0);
                                    }
                                    break;
                                case 7:
                                    if (collageMode) {
                                        if (templateView != null) {
                                            templateView.refreshSelected();
                                            templateView.setOrignial();
                                        }
                                    } else {
                                        sizeView.setOrignial();
                                    }
                                    break;
                                // Item 9 toggles fill. The bar's fill type is set to the state
                                // after the toggle, and nonSquarePicture is recomputed from the
                                // source picture's shape.
                                case 9:
                                    if (sizeView == null) {
                                        return;
                                    }
                                    if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                                        if (editBarView != null) {
                                            editBarView.setFillScaleType(2);
                                        }
                                    } else {
                                        if (editBarView != null) {
                                            editBarView.setFillScaleType(1);
                                        }
                                    }
                                    sizeView.toggleFillScale();
                                    nonSquarePicture = false;
                                    if (srcBitmap != null) {
                                        if (srcBitmap.getWidth() != srcBitmap.getHeight()) {
                                            nonSquarePicture = true;
                                        }
                                    }
                                    markEffectUsed(UsedEffectType.FILLSCALEEFFECT);
                                    break;
                            }
                        }
                    });
                }

                FrameLayout.LayoutParams editLayout = (FrameLayout.LayoutParams) editBarView.getLayoutParams();
                if (editLayout == null) {
                    editLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                // The edit bar sits at the bottom of the container and slides in from 90dp below.
                editLayout.gravity = Gravity.BOTTOM;

                if (barContainer.indexOfChild(editBarView) < 0) {
                    findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                    barContainer.addView(editBarView, editLayout);
                    panelContainer.setVisibility(View.VISIBLE);
                }
                TranslateAnimation editAni = getTranslateAnimation(90);
                editBarView.startAnimation(editAni);
            }
        }
    }

    class BackBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showBackDialog();
        }
    }

    /**
     * Hides the top bar and every open panel, then renders the result and saves it;
     * saveOutputImage shows the top bar again.
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            topLayout.setVisibility(View.INVISIBLE);

            closeCurrentBar(true);
            findViewById(R.id.Q0).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.Q0)).removeAllViews();
            if (TempSquareActivity.this.collageMode) {
                showProcessDialog();
                recycleBitmap(outputBitmap);
                long maxBytes = Runtime.getRuntime().maxMemory();
                long allocatedBytes = Runtime.getRuntime().totalMemory();

                double percentage = (double) allocatedBytes / (double) maxBytes;

                int targetSize = 0;
                if (SizeConfig.lowMemoryMode || percentage > 0.8) {
                    targetSize = SizeConfig.getOutputSize(TempSquareActivity.this);
                } else {
                    targetSize = SizeConfig.getOutputSize(TempSquareActivity.this);
                }

                // In collage mode the template renders at the configured output size, and saving
                // starts only once its callback delivers the bitmap.
                templateView.outputImage(targetSize, new TemplateView.OnOutputImageListener() {
                    @Override
                    public void onOutputImageFinish(Bitmap bitmap) {

                        TempSquareActivity.this.outputBitmap = bitmap;
                        dismissProcessDialog();
                        saveOutputImage();
                    }
                });
            } else {

                if (srcBitmap == null || srcBitmap.isRecycled()) {
                    Toast.makeText(getApplicationContext(), "Bitmap is null", Toast.LENGTH_SHORT).show();
                    return;
                }
                recycleBitmap(outputBitmap);
                // The square output is as wide as the source's longer side, e.g. 960 for a 960x720
                // picture.
                int outW = 0;
                if (srcBitmap.getWidth() > srcBitmap.getHeight()) {
                    outW = srcBitmap.getWidth();
                } else {
                    outW = srcBitmap.getHeight();
                }

                TempSquareActivity.this.outputBitmap = sizeView.getOutputBitmap(outW);
                Canvas canvas = new Canvas(TempSquareActivity.this.outputBitmap);
                // The text and sticker layer is drawn stretched over the whole output with
                // anti-aliasing and bitmap filtering, then recycled.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Bitmap bitmapLabel = textView.getResultBitmap();

                if (bitmapLabel != null) {

                    canvas.drawBitmap(bitmapLabel, new Rect(0, 0, bitmapLabel.getWidth(), bitmapLabel.getHeight()),
                            new RectF(0, 0, TempSquareActivity.this.outputBitmap.getWidth(), TempSquareActivity.this.outputBitmap.getHeight()), null);
                    if (!bitmapLabel.isRecycled()) {
                        bitmapLabel.recycle();
                    }
                }
                saveOutputImage();
            }
        }
    }

    /**
     * Toggles the filter bar. One is created only when a usable picture exists: in collage mode
     * the selected cell, then the collage list, then the source, then a 1200-pixel load from
     * picUri; single-photo mode checks the source first. The bar's current type and strength are
     * restored from the selected cell or from the saved single-photo state.
     */
    class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetParentLayout();

            if (filterBarView != null) {
                filterBarView.dispose();
                filterBarView = null;
                closeCurrentBar(true);
            } else {
                clearStrawable();
                closeCurrentBar(true);

                EventLogger.logParamEvent("GalleryEdit", "group", "filter");
                usedGroups.add("filter");
                EventLogger.logEvent("Filter_clickgallery");
                if (filterPreviewBitmap == null || filterPreviewBitmap.isRecycled()) {
                    filterPreviewBitmap = BitmapUtils.loadAssetBitmap(getResources(), "filter/mm.jpg");
                }
                if (collageMode) {
                    filterActive = true;
                    if (templateView != null && templateView.getSelBitmap() != null && !templateView.getSelBitmap().isRecycled()) {
                        filterBarView = new SquareFilterBarView(getApplicationContext(), filterPreviewBitmap);
                    } else {
                        if (collageBitmaps != null && collageBitmaps.size() > 0 && collageBitmaps.get(0) != null && !collageBitmaps.get(0).isRecycled()) {
                            filterBarView = new SquareFilterBarView(getApplicationContext(), filterPreviewBitmap);
                        } else {
                            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                filterBarView = new SquareFilterBarView(getApplicationContext(), filterPreviewBitmap);
                            } else {
                                if (picUri != null) {
                                    srcBitmap = UriBitmapLoader.load(TempSquareActivity.this, picUri, 1200);
                                    filterBarView = new SquareFilterBarView(getApplicationContext(), filterPreviewBitmap);
                                }
                            }
                        }
                    }

                    if (filterBarView != null && templateView != null) {
                        filterBarView.setCurrentType(templateView.getSelView().getFilterTypeIndex());
                        filterBarView.setProgress(templateView.getSelView().getFilterTypeProgress());
                    }
                } else {

                    if (srcBitmap != null && !srcBitmap.isRecycled()) {
                        filterBarView = new SquareFilterBarView(getApplicationContext(), filterPreviewBitmap);
                    } else {
                        if (collageBitmaps != null && collageBitmaps.size() > 0 && collageBitmaps.get(0) != null && !collageBitmaps.get(0).isRecycled()) {
                            filterBarView = new SquareFilterBarView(getApplicationContext(), filterPreviewBitmap);
                        } else {
                            if (picUri != null) {
                                srcBitmap = UriBitmapLoader.load(TempSquareActivity.this, picUri, 1200);
                                filterBarView = new SquareFilterBarView(getApplicationContext(), filterPreviewBitmap);
                            }
                        }
                    }
                }
                if (filterBarView != null && templateView != null && filterResource != null) {
                    filterBarView.setCurrentType(filterTypeIndex);
                    GPUFilterType type = filterResource.getFilterType();
                    // For the no-filter type and the six other types listed, the bar shows no
                    // strength slider.
                    if (type == GPUFilterType.NOFILTER || type == GPUFilterType.DAT_LANDIAO || type == GPUFilterType.ABAO || type == GPUFilterType.DAT_XIAOZHEN || type == GPUFilterType.DAT_WEIMEI || type == GPUFilterType.DAT_QINGXIN || type == GPUFilterType.DAT_FENNEN) {
                        filterBarView.setSeekBarVisible(false);
                    } else {
                        filterBarView.setSeekBarVisible(true);
                    }
                    filterBarView.setProgress(filterProgress);
                }
                if (filterBarView == null) {
                    return;
                }
                filterBarView.setOnFilterBarViewListener(new SquareFilterBarView.OnFilterBarViewListener() {

                    // While the slider is dragged, its value is shown in the centre overlay.
                    @Override
                    public void onProgressChanging(int progress) {
                        if (filterBarView != null && filterBarView.getSeekBarStatus()) {
                            String message = " " + progress + " ";
                            showOverlayText(message);
                        }
                    }

                    @Override
                    public void onProgressChanged(int progress) {
                        // The no-filter entry has no strength to apply.
                        if (filterResource.getFilterType() == GPUFilterType.NOFILTER) {
                            return;
                        }

                        // In collage mode a fresh filter at strength progress / 100 is set on the
                        // selected cell, which keeps the raw progress; in single-photo mode the
                        // saved resource is applied to the square view at that strength.
                        if (collageMode) {
                            if (filterResource != null) {
                                GPUImageFilter filter = BitmapFilters.createFilter(TempSquareActivity.this, filterResource.getFilterType());
                                float intensity = progress / 100.0f;
                                filter.setIntensity(intensity);
                                if (templateView != null) {
                                    templateView.setFilter(filter);
                                    templateView.refreshSelected();
                                    templateView.getSelView().setFilterTypeProgress(progress);
                                }
                            }
                        } else {
                            if (sizeView != null) {
                                float intensity = progress / 100.0f;
                                sizeView.setFilter(filterResource, intensity, new ProcessCallback() {
                                    @Override
                                    public void postFinished() {

                                    }

                                    @Override
                                    public void postException(String error) {
                                    }
                                });
                                markEffectUsed(UsedEffectType.FILTEREFFECT);
                            }
                        }
                    }

                    @Override
                    public void resourceFilterChanged(WBRes res, String name, int position,
                                                      int preset) {
                        // A newly picked filter is stored, counted for analytics and applied at
                        // full strength; the slider visibility follows the same type list as
                        // above.
                        if (res != null) {
                            ColorFilterRes filterRes = (ColorFilterRes) res;

                            GPUFilterType type = filterRes.getFilterType();
                            filterResource = filterRes;
                            if (filterRes.getFilterType() == GPUFilterType.NOFILTER) {
                                selectedOptions.remove("Filter");
                                usedTools.remove("Filter");
                            } else {
                                selectedOptions.put("Filter", res.getName());
                                usedTools.add("Filter");
                            }

                            EventLogger.logParamEvent("Filter", "galleryclick", res.getName());
                            if (type == GPUFilterType.NOFILTER || type == GPUFilterType.DAT_LANDIAO || type == GPUFilterType.ABAO || type == GPUFilterType.DAT_XIAOZHEN || type == GPUFilterType.DAT_WEIMEI || type == GPUFilterType.DAT_QINGXIN || type == GPUFilterType.DAT_FENNEN) {
                                filterBarView.setSeekBarVisible(false);
                            } else {
                                filterBarView.setSeekBarVisible(true);
                            }

                            if (collageMode) {
                                if (templateView != null) {
                                    templateView.setFilter(filterRes);
                                    templateView.refreshSelected();

                                    // The selected cell keeps the preset and strength 100, so the
                                    // bar can restore them when this cell is clicked again.
                                    templateView.getSelView().setFilterTypeIndex(preset);
                                    templateView.getSelView().setFilterTypeProgress(100);
                                }

                                if (type != GPUFilterType.NOFILTER && type != GPUFilterType.DAT_LANDIAO && type != GPUFilterType.ABAO && type != GPUFilterType.DAT_XIAOZHEN && type != GPUFilterType.DAT_WEIMEI && type != GPUFilterType.DAT_QINGXIN && type != GPUFilterType.DAT_FENNEN) {
                                    filterBarView.setProgress(templateView.getSelView().getFilterTypeProgress());
                                }
                            } else {
                                // The single-photo preset is stored and the strength reset to 100;
                                // the no-filter entry clears the filter from the view.
                                filterTypeIndex = preset;
                                filterProgress = 100;
                                if (sizeView != null) {
                                    if (filterRes.getFilterType() == GPUFilterType.NOFILTER) {
                                        sizeView.setFilter(null, 0, null);
                                    } else {
                                        sizeView.setFilter(filterResource, (float) filterProgress / 100, new ProcessCallback() {
                                            @Override
                                            public void postFinished() {

                                            }

                                            @Override
                                            public void postException(String error) {

                                            }
                                        });
                                    }
                                    markEffectUsed(UsedEffectType.FILTEREFFECT);
                                }
                            }
                        }
                    }
                });

                FrameLayout.LayoutParams filterLayout = (FrameLayout.LayoutParams) filterBarView.getLayoutParams();
                if (filterLayout == null) {
                    filterLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                filterLayout.gravity = Gravity.CENTER;
                if (barContainer.indexOfChild(filterBarView) < 0) {
                    findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                    barContainer.addView(filterBarView, filterLayout);
                    panelContainer.setVisibility(View.VISIBLE);
                }
                TranslateAnimation filterAni = getTranslateAnimation(90);
                filterBarView.startAnimation(filterAni);
            }
        }
    }

    /**
     * Toggles the adjust bar. It starts from the selected cell's values in collage mode and
     * otherwise from adjustParams, and it edits the shared filterGroup.
     */
    class AdjustClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetParentLayout();
            clearStrawable();

            if (adjustBarView != null) {

                closeCurrentBar(true);
            } else {

                closeCurrentBar(true);
                usedGroups.add("adjust");

                EventLogger.logEvent("adjust_clickgallery");
                EventLogger.logParamEvent("GalleryEdit", "group", "adjust");
                adjustBarView = new SquareAdjustBarView(TempSquareActivity.this);
                if (collageMode) {
                    if (templateView != null) {
                        adjustBarView.setSquareAdjustParams(templateView.getSelView().getmAdjustParams());
                    } else {
                        adjustBarView.setSquareAdjustParams(adjustParams);
                    }
                } else {
                    adjustBarView.setSquareAdjustParams(adjustParams);
                }
                adjustBarView.setFilterGroup(filterGroup);
                adjustBarView.setOnAdjustBarViewListener(new SquareAdjustBarView.AdjustBarListener() {
                    @Override
                    public void onValueChanged(int nItem) {
                    }

                    @Override
                    public void onTrackingStopped(FilterGroup group) {
                        usedTools.add("adjust");
                        if (collageMode) {
                            if (templateView != null) {
                                templateView.setFilter(group);
                                templateView.refreshSelected();
                            }
                        } else {
                            if (sizeView != null) {
                                sizeView.setAdjustFilter(group);
                                markEffectUsed(UsedEffectType.ADJUSTEFFECT);
                            }
                        }
                    }
                });

                FrameLayout.LayoutParams adjustLayout = (FrameLayout.LayoutParams) adjustBarView.getLayoutParams();
                if (adjustLayout == null) {
                    adjustLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                adjustLayout.gravity = Gravity.CENTER;

                if (barContainer.indexOfChild(adjustBarView) < 0) {
                    findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                    barContainer.addView(adjustBarView, adjustLayout);
                    panelContainer.setVisibility(View.VISIBLE);
                }
                TranslateAnimation adjustAni = getTranslateAnimation(95);
                adjustBarView.startAnimation(adjustAni);
            }
        }
    }

    /**
     * Toggles the template list. The source picture is added to the collage list if missing, and
     * the template chosen decides between single-photo and collage mode.
     */
    class CollageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetBottomSelection();
            findViewById(R.id.T0).setSelected(true);

            resetTools();
            if (templateList != null) {
                templateList.dispose();
                templateList = null;
                closeCurrentBar(true);
            } else {
                closeCurrentBar(true);
                usedGroups.add("collage");

                EventLogger.logParamEvent("GalleryEdit", "group", "collage");
                if (collageBitmaps == null) {
                    collageBitmaps = new ArrayList<>();
                }

                if (srcBitmap != null && !srcBitmap.isRecycled()) {
                    if (!collageBitmaps.contains(srcBitmap)) {
                        collageBitmaps.add(srcBitmap);

                        int type = 0;
                        int exchangePos = -1;
                        // Looks for a selected item whose file uri equals picUri, or for a null
                        // item; either ends the search.
                        for (int i = 0; i < SelectedImages.items.size(); ++i) {
                            ImageMediaItem item = SelectedImages.items.get(i);

                            if (item != null) {

                                String imagePath = item.getPath();
                                File f = new File(imagePath);
                                Uri itemUri = Uri.fromFile(f);

                                if (itemUri.equals(picUri)) {
                                    type = 1;
                                    exchangePos = i;
                                    break;
                                }
                            } else {
                                type = 1;
                                break;
                            }
                        }

                        if (type == 0) {
                            if (exchangePos != -1) {
                                if (exchangePos != 0) {
                                    ImageMediaItem source = SelectedImages.items.get(exchangePos);
                                    SelectedImages.items.set(exchangePos, source);
                                    SelectedImages.items.set(0, null);
                                }
                            } else {
                                // With no match and no null item, the first item moves to the end
                                // and slot 0 becomes null; an empty list gets a null at slot 0.
                                if (SelectedImages.items.size() > 0) {
                                    ImageMediaItem source = SelectedImages.items.get(0);
                                    SelectedImages.items.add(source);
                                    SelectedImages.items.set(0, null);
                                } else {
                                    SelectedImages.items.add(0, null);
                                }
                            }
                        }
                    }
                }
                templateList = new ViewTemplateHorizonList(TempSquareActivity.this, null);
                int valueDeltaY = DensityUtil.dip2px(TempSquareActivity.this, 90.0f);

                TranslateAnimation showAnimation = new TranslateAnimation(0, 0, valueDeltaY, 0);
                showAnimation.setDuration(200);

                FrameLayout.LayoutParams templateLayout = (FrameLayout.LayoutParams) templateList.getLayoutParams();
                if (templateLayout == null) {
                    templateLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, valueDeltaY);
                }
                templateLayout.gravity = Gravity.CENTER;

                if (barContainer.indexOfChild(templateList) < 0) {
                    findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                    barContainer.addView(templateList, templateLayout);
                    panelContainer.setVisibility(View.VISIBLE);
                }
                // Without a provider yet, a two-image provider at 960x960 is used.
                if (templateManager == null) {
                    templateManager = new CollageTemplateProvider(TempSquareActivity.this, 2, 960, 960);
                }
                templateList.setDefaultSelectItem(templateIndex);
                templateList.setManager(templateManager);
                templateList.setOnTemplateChangedListener(new ViewTemplateHorizonList.OnTemplateChangedListener() {
                    @Override
                    public void onTemplateChanged(Bitmap bitmap, WBRes res, int position) {

                        templateIndex = position;
                        CollageTemplate item = (CollageTemplate) res;
                        CollageTemplate templateRes = null;

                        collageRes = item;
                        templateRes = item;

                        // A template with a non-zero index switches to collage mode, lays out the
                        // collage buttons and releases the square view's bitmap; index 0 returns
                        // to single-photo mode only when collage mode is on.
                        if (templateRes.getIndex() != 0) {
                            setCollageViewLayout();
                            templateView.setVisibility(View.VISIBLE);
                            templateView.resetBackground();
                            templateView.imagecount = collageBitmaps.size();
                            templateView.setCollageStyle(templateRes, collageHeight, collageWidth);
                            templateView.setBitmapList(collageBitmaps);
                            templateView.setCollageImages(collageBitmaps, true);
                            templateView.setRotationDegree(0);
                            collageMode = true;

                            if (sizeView != null) {
                                sizeView.releaseBitmap();
                            }
                        } else {
                            if (!collageMode) {
                                return;
                            }
                            templateView.setVisibility(View.INVISIBLE);
                            collageMode = false;
                            layoutBottomBar();

                            // All collage bitmaps are recycled. When srcBitmap was among them it
                            // is now recycled, and the picture is reloaded from picUri through
                            // loadImage.
                            int count = collageBitmaps.size();
                            for (int i = 0; i < count; i++) {
                                recycleBitmap(collageBitmaps.remove(0));
                            }

                            collageBitmaps.clear();

                            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                                if (sizeView != null) {
                                    sizeView.setPictureImageBitmap(srcBitmap, false);
                                }
                            } else {
                                if (picUri != null) {


                                    loadImage(picUri);
                                }
                            }

                        }

                    }

                    @Override
                    public void onAdjustClicked() {
                        // The adjust panel opens only in collage mode and starts from the
                        // template's current border, inner border, corner and rotation values.
                        if (!collageMode) return;
                        int valueDeltaY = DensityUtil.dip2px(TempSquareActivity.this, 90.0f);
                        if (templateAdjustView == null) {
                            templateAdjustView = new ViewTemplateAdjust(TempSquareActivity.this);
                        }

                        FrameLayout.LayoutParams templateAdjustLayout = (FrameLayout.LayoutParams) templateAdjustView
                                .getLayoutParams();
                        if (templateAdjustLayout == null) {
                            templateAdjustLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    valueDeltaY);
                        }
                        templateAdjustView.setLayoutParams(templateAdjustLayout);

                        TranslateAnimation showAnimation = new TranslateAnimation(0, 0,
                                valueDeltaY, 0);
                        showAnimation.setDuration(200);

                        templateAdjustView.setOuterValue((int) templateView.getOuterWidth());
                        templateAdjustView.setInnerValue((int) templateView.getInnerWidth());
                        templateAdjustView.setCornerValue((int) templateView.getRadius());
                        // The slider is offset by 15, so 15 means no rotation: a stored angle of 0
                        // shows as 15, and a slider value of 20 gives 5 degrees.
                        templateAdjustView.setRotationValue(templateView.getRotaitonDegree() + 15);

                        templateAdjustView.adjustListener = new ViewTemplateAdjust.OnAdjustListener() {
                            @Override
                            public void onAdjust(int itemId, int value) {
                                templateView.resetBackground();
                                // Item 1 sets the outer width, item 2 the inner width and item 3
                                // the corner radius in dp; any other item is rotation, and values
                                // 13 to 17 snap to 0 degrees.
                                if (itemId == 1) {

                                    templateView.setFrameWidth(value, -1, value * 2);
                                    templateView.setRotationDegree(templateView.getRotaitonDegree());
                                } else if (itemId == 2) {

                                    templateView.setFrameWidth(value, value * 2, -1);
                                    templateView.setRotationDegree(templateView.getRotaitonDegree());
                                } else if (itemId == 3) {
                                    int realValue = DensityUtil.dip2px(TempSquareActivity.this, value);
                                    templateView.setCornerRadius(realValue);

                                } else {
                                    if (value >= 13 && value <= 17) {
                                        value = 15;
                                    }
                                    templateView.setRotationDegree(value - 15);
                                }
                            }
                        };

                        // The panel is added to t1, which closeCurrentBar empties before anything
                        // else.
                        if (((FrameLayout) findViewById(R.id.t1))
                                .indexOfChild(templateAdjustView) < 0) {
                            findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                            ((FrameLayout) findViewById(R.id.t1)).addView(templateAdjustView,
                                    templateAdjustLayout);
                            panelContainer.setVisibility(View.VISIBLE);
                        }
                        templateAdjustView.startAnimation(showAnimation);
                    }
                });
                templateList.startAnimation(showAnimation);
                findViewById(R.id.T0).setSelected(true);
            }
        }
    }

    /**
     * Toggles the sticker bar, which goes into its own container and slides in from 250dp below.
     */
    class StickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetParentLayout();
            clearStrawable();

            if (stickerView != null) {
                stickerView = null;
                closeCurrentBar(true);
            } else {
                closeCurrentBar(true);
                usedGroups.add("sticker");
                EventLogger.logParamEvent("GalleryEdit", "group", "sticker");
                EventLogger.logEvent("Sticker_clickgallery");
                stickerView = new StickerView(TempSquareActivity.this);
                stickerView.setData(StickerManager.getInstance().getGroups());

                stickerView.setOnCloseListener(new StickerView.OnStickerCloseListener() {

                    @Override
                    public void onItemClick(ImageRes sticker) {
                        if (null == sticker || sticker.isDownloading()) {
                            if (sticker.isDownloading()) {
                                showProcessView();
                            }
                            return;
                        }

                        // A sticker that needs downloading is kept as pending; a positive rec
                        // value requires a rewarded ad unless its reward was already earned, and a
                        // sticker that needs no download is placed at once.
                        if (sticker.needsDownload(TempSquareActivity.this)) {
                            pendingSticker = sticker;
                            // Stickers with a positive rec flag need a rewarded ad unless the
                            // reward was already earned for them. When the ad finishes, hideGift
                            // on rewardAdHelper loads pendingSticker.
                            if (sticker.getRec() > 0 && !rewardAdHelper.isRewardEarned(pendingSticker)) {//如果已经解锁过，直接下载
                                EventLogger.logEvent("VideoSti_effectclick");
                                rewardAdHelper.init(TempSquareActivity.this);
                                rewardAdHelper.show(pendingSticker);
                                // If the helper reports the reward already applied, the sticker is
                                // loaded at once.
                                if (rewardAdHelper.applied) {
                                    loadStickerImage(pendingSticker);
                                }
                            } else {
                                loadStickerImage(pendingSticker);
                            }
                        } else {
                            addStickerToCanvas(sticker);
                        }
                    }

                    @Override
                    public void onClose() {
                        resetParentLayout();
                        clearStrawable();

                        if (stickerView != null) {
                            stickerView = null;
                            closeCurrentBar(true);
                        }
                    }
                });

                // The progress view follows the bar's own download start and finish.
                stickerView.setOnStickerDownLoadListener(new StickerView.OnStickerDownLoadListener() {
                    @Override
                    public void onDownloadFinish() {

                        hideProcessView();
                    }

                    @Override
                    public void onDownloadStart() {

                        showProcessView();
                    }
                });

                FrameLayout.LayoutParams stickerLayout = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                if (stickerLayout == null) {
                    stickerLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                stickerLayout.gravity = Gravity.CENTER;

                if (stickerContainer.indexOfChild(stickerView) < 0) {
                    findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                    stickerContainer.addView(stickerView, stickerLayout);
                    stickerContainer.invalidate();
                    stickerContainer.requestLayout();

                }

                TranslateAnimation stickerAni = getTranslateAnimation(250);
                stickerView.startAnimation(stickerAni);
            }
        }
    }

    /**
     * Each click adds a default text to the shared text and sticker layer and logs the text tool.
     */
    class TextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetParentLayout();

            usedGroups.add("text");
            EventLogger.logEvent("Text_clickgallery");
            usedTools.add("Text");

            EventLogger.logParamEvent("GalleryEdit", "group", "text");
            if (sizeView != null) {

                // The text view and the sticker canvas are bound to each other before the text is
                // added.
                ISShowTextStickerView showTextStickerView = (ISShowTextStickerView) textView.getShowTextView();
                stickerCanvasView.setStickerCallBack(showTextStickerView);
                showTextStickerView.setStickerCanvasView(stickerCanvasView);
            }

            textView.addDefaultText();
        }
    }

    /**
     * Crops the picture to the given size and shows it as the source without adding it to the
     * collage list; a missing or recycled result closes the editor.
     */
    private void loadCroppedBitmap(Uri path, int size) {

        BitmapCropper.crop(this, path, size, new OnBitmapCropListener() {

            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                dismissProcessDialog();

                Log.i("SquareMaker", "Reload Src Bitmap");

                srcBitmap = bitmap;

                if (srcBitmap != null && !srcBitmap.isRecycled()) {

                    sizeView.setPictureImageBitmap(srcBitmap, false);
                    if (srcBitmap.getWidth() != srcBitmap.getHeight()) {
                        nonSquarePicture = true;
                    }
                } else {

                    finish();
                }
            }
        });

    }

    /**
     * Records a used effect through setEffectFlag, so the exclusion rules there still apply.
     */
    private void markEffectUsed(UsedEffectType type) {
        setEffectFlag(type, true);
    }

    private void hideProcessView() {
        if (findViewById(R.id.square_progress).getVisibility() == View.VISIBLE) {
            findViewById(R.id.square_progress).setVisibility(View.GONE);
        }
    }

    /**
     * Looks up one image row by media id and returns its id, bucket, path, date added and
     * orientation. Returns null when no row matches or the query throws, and the cursor is always
     * closed. The bucket columns may be missing, while the others throw when absent, which also
     * ends in null.
     */
    public ImageMediaItem queryMediaItem(int mediaid) {
        Cursor cur = null;
        try {
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            String[] cols = new String[]{
                    ImageColumns._ID, ImageColumns.DATA, ImageColumns.DATE_TAKEN,
                    ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME,
                    ImageColumns.ORIENTATION, ImageColumns.SIZE, ImageColumns.DATE_ADDED,
                    ImageColumns.DATE_MODIFIED
            };
            StringBuffer select = new StringBuffer();
            select.append("(").append(ImageColumns._ID).append(" = ")
                    .append(mediaid + "").append(")");
            cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols,
                    select.toString(), null, null);
            if (cur.moveToFirst()) {
                int _ID = cur.getColumnIndexOrThrow(ImageColumns._ID);
                int BUCKET_ID = cur.getColumnIndex(ImageColumns.BUCKET_ID);
                int BUCKET_DISPLAY_NAME = cur.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME);
                int DATA = cur.getColumnIndexOrThrow(ImageColumns.DATA);
                int DATE_ADDED = cur.getColumnIndexOrThrow(ImageColumns.DATE_ADDED);
                int ORIENTATION = cur.getColumnIndexOrThrow(ImageColumns.ORIENTATION);
                ImageMediaItem imageMediaItem = new ImageMediaItem();
                imageMediaItem.setId(cur.getString(_ID));
                imageMediaItem.setBucketId(cur.getString(BUCKET_ID));
                imageMediaItem.setBucketDisplayName(cur.getString(BUCKET_DISPLAY_NAME));
                imageMediaItem.setPath(cur.getString(DATA));
                imageMediaItem.setDateAdded(cur.getLong(DATE_ADDED));
                imageMediaItem.setOrientation(cur.getInt(ORIENTATION));
                return imageMediaItem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return null;
    }

    /**
     * Saves outputBitmap as a JPEG in the Pictures directory. On success, its uri is kept for
     * sharing and the analytics are sent. On failure, only the progress dialog is dismissed.
     * Either way the top bar, hidden while saving, is shown again.
     */
    private void saveOutputImage() {
        // The file goes into the Pictures directory under the FotoCollage name; the callbacks
        // restore the top bar that SaveClickListener hid.
        ImageSaver.saveBitmap(this, outputBitmap, SaveDIR.PICTURES, "FotoCollage", Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSaved(Uri uri) {
                shareUri = uri;
                topLayout.setVisibility(View.VISIBLE);

                // After a successful save, the uri stored above is what shareResult opens.
                onSaveDoneAction();
            }

            @Override
            public void onFailed(Exception e) {

                topLayout.setVisibility(View.VISIBLE);
                dismissProcessDialog();
            }
        });
    }

}
