/*
 * Lets the user edit one photo in a frame or turn it into a collage, then save the result and open
 * a share screen. onCreate reads the picture Uri and share activity from the intent, crops the
 * picture asynchronously, stores a detected face box in FaceRegion and sizes the frame. initView
 * wires each bottom button to an inner listener that closes other panels through hidePanels and
 * opens its own panel in panelHost. The collageMode flag sends most edit, filter and background
 * actions either to collageView or to sizeView, and bitmapList, sourceBitmap and the static
 * SelectedImages.items are shared between the two modes. Saving renders the output, draws stickers
 * and snap texts over it, writes a JPEG and starts the share activity.
 */
package com.miribex.libfotosquare.activity;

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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import util.DensityUtil;
import prefs.PrefsStore;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.miribex.libfotosquare.R;
import com.miribex.libfotosquare.collage.CollageLibMaskImageViewTouch;
import com.miribex.libfotosquare.collage.CollageMultiPhotoSelectorActivity;
import com.miribex.libfotosquare.collage.ViewTemplateHorizonList;
import com.miribex.libfotosquare.collage.adjust.ViewTemplateAdjust;
import com.miribex.libfotosquare.collage.view.TemplateView;
import com.miribex.libfotosquare.countdowntimer.view.ShowMessage;
import com.miribex.libfotosquare.filter.SquareFilterBarView;
import com.miribex.libfotosquare.snap.DragSnapView;
import com.miribex.libfotosquare.snap.KeyboardLayout;
import com.miribex.libfotosquare.snap.TagNewBarView;
import com.miribex.libfotosquare.square.adjust.SquareAdjustBarView;
import com.miribex.libfotosquare.square.bg.SquareBgBarNewView;
import com.miribex.libfotosquare.square.bg.SquareBgGroupBarNewView;
import com.miribex.face.squarephoto.libcollage.view.bg.ImageBgBarView;
import org.obvivex.syslayerselector.widget.colorgallery.ColorGalleryView;
import com.miribex.libfotosquare.sticker.FaceStickerNewBarView;
import com.miribex.libfotosquare.view.SizeViewRename;
import com.miribex.libfotosquare.widget.SquareBar;
import com.miribex.libfotosquare.widget.SquareBorderBarView;
import com.miribex.libfotosquare.widget.SquareEditBarView;
import com.miribex.libfotosquare.widget.label.InstaTextView2;
import com.miribex.libfotosquare.widget.label.ISShowTextStickerView;

import filter.ColorFilterRes;

import app.background.MaterialLoader;
import app.square.ProcessCallback;
import app.collage.template.CollageTemplate;
import app.collage.template.CollageTemplateProvider;

import bgres.ImageBgRes;
import bitmaputil.BitmapCropper;
import bitmaputil.UriBitmapLoader;
import photo.media.BitmapUtils;
import bitmaputil.OnBitmapCropListener;
import collagestate.SizeConfig;
import config.FaceRegion;
import selection.SelectedImages;
import face.FaceAnalyzer;
import filterfactory.BitmapFilters;
import pa.BrightnessFilter;
import gpufilter.FilterGroup;
import ub.ResourceInitializer;
import adjust.AdjustParams;
import com.miribex.fotocollage.activity.BitmapLoader;
import imagesave.ImageSaver;
import imagesave.SaveCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import colorpicker.OnColorChangedListener;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.instatextview.textview.ShowTextStickerView;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.obvivex.sysutillib.media.MediaItemRes;

public class SnapLibFaceActivity extends FragmentActivityTemplate implements OnColorChangedListener {

    /**
     * Picture being edited in single mode, cropped from sourceUri. setSourceBitmap also puts it
     * into bitmapList, so clearing that list recycles it, and leaving collage mode then reloads it
     * from sourceUri.
     */
    private Bitmap sourceBitmap;
    /**
     * Full-size output built on save. It is recycled before each rebuild and again after the share
     * screen has been started.
     */
    private Bitmap resultBitmap;
    /**
     * Picture Uri from the launch intent's "SelectPicturePath" extra. It is the key for reloading
     * sourceBitmap, for the SelectedImages bookkeeping and for the "firstBitmapPath" extra passed
     * to the multi-photo selector.
     */
    private Uri sourceUri;

    /**
     * Request code used to start the multi-photo selector; onActivityResult compares the result
     * code against it.
     */
    private static final int REQ_SELECT_IMG_MORE = 514;
    /**
     * A zoom-in press undoes earlier zoom-out steps only while zoomScale is below this value, so
     * between 0.95 and 1.0 a zoom-in press does nothing.
     */
    private static final float MIN_ZOOM_THRESHOLD = 0.95f;
    /**
     * Longest side, in pixels, a loaded picture is cropped to when SizeConfig.highResolution is
     * set; MAX_IMAGE_TARGET_LOW_RES is used otherwise.
     */
    private static final int MAX_IMAGE_TARGET = 1200;
    private static final int MAX_IMAGE_TARGET_LOW_RES = 960;
    /**
     * Effect seek bar (id j1). Its meaning follows blurMode: blur strength while blur is on,
     * mosaic cell size otherwise.
     */
    SeekBar effectSeekBar;
    /**
     * Drag-snap layer whose texts are drawn onto resultBitmap in saveCanvasImage.
     */
    DragSnapView snapView;
    KeyboardLayout keyboardLayout;
    /**
     * Sample picture from the asset "filter/filter.jpg" handed to each new filter bar; it is
     * loaded again when found recycled.
     */
    private Bitmap filterBitmap;
    ImageView promptImage;
    /**
     * Text and sticker layer. Its result bitmap is scaled over the single-mode output, and
     * fitOverlays keeps its text rect on the page.
     */
    private InstaTextView2 textStickerView;
    FrameLayout textContainer;
    EditText textInput;
    InputMethodManager inputManager;
    FrameLayout tagContainer;
    TagNewBarView tagBar;
    private FrameLayout topPanel;
    /**
     * Overlay made visible while a panel is open; tapping it runs hidePanels(true).
     */
    private FrameLayout panelOverlay;
    /**
     * Collage view, visible only while collageMode is set; in that mode most editing actions go to
     * its selected cell instead of to sizeView.
     */
    private TemplateView collageView;
    /**
     * Host frame for the bottom panels; hidePanels(true) removes all of its children.
     */
    private FrameLayout panelHost;
    private SquareEditBarView editBar;
    /**
     * Frame adjustment panel for the collage. It is hosted in t1, not panelHost, so hidePanels can
     * remove it alone and leave the template list open.
     */
    private ViewTemplateAdjust templateAdjust;
    private ViewTemplateHorizonList templateList;
    /**
     * One flag per recorded effect, indexed as in updateEffectFlags; slots 0 to 12 are given a
     * meaning there.
     */
    boolean[] effectFlags = new boolean[15];
    /**
     * Straw flag; clearStrawMode sets it false and switches straw off on both collageView and
     * sizeView.
     */
    boolean strawEnabled = false;

    private StickerCanvasView stickerCanvas;
    private FaceStickerNewBarView stickerBar;
    private FrameLayout stickerHost;
    private SquareBar toolBar;
    private ShowMessage messageView;
    /**
     * Activity class read from the "shareActivity" extra; when it is null, saveCanvasImage returns
     * before saving anything.
     */
    private Class<?> shareActivityClass;
    /**
     * Template provider, built lazily and rebuilt after a one-picture pick so its templates match
     * that picture's size.
     */
    private CollageTemplateProvider templateManager;
    /**
     * Single-picture frame view (id H0). Outside collage mode its layout size is the page size
     * that the snap, sticker and text layers are fitted to.
     */
    private SizeViewRename sizeView;
    /**
     * Adjust filter chain, seeded in initView with one BrightnessFilter at 0 and handed to each
     * new adjust bar.
     */
    private FilterGroup filterGroup;
    private SquareFilterBarView filterBar;
    private SquareAdjustBarView adjustBar;
    private SquareBorderBarView borderBar;
    private SquareBgBarNewView bgBar;
    private SquareBgGroupBarNewView bgGroupBar;
    /**
     * Filter resource chosen last in the filter bar, null until the first choice; the strength
     * handler and the bar restore read it.
     */
    private ColorFilterRes gpuFilter = null;
    /**
     * Filter bar position and strength (0 to 100) written back into a reopened filter bar once a
     * filter has been chosen; choosing a new filter in single mode resets the strength to 100.
     */
    private int filterIndex = 0;
    private int filterProgress = 100;
    /**
     * Adjust parameters shown outside collage mode; in collage mode the selected cell's own
     * parameters are shown instead.
     */
    private AdjustParams adjustParams = new AdjustParams();
    /**
     * Bitmaps for the collage cells. In single mode sourceBitmap is its first entry, and entries
     * are recycled as the list is cleared.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Uris of the pictures in use; setSourceBitmap adds sourceUri once, and a multi-photo pick
     * replaces the whole list.
     */
    private List<Uri> selectedUris;
    /**
     * Collage layout size passed to setCollageStyle. initTemplateView sets it to a square of the
     * screen width, then onCreate replaces it with screen width by screen height less the bottom
     * area.
     */
    private int canvasWidth = 0;
    private int canvasHeight = 0;
    /**
     * True while a collage template other than index 0 is shown; it picks which view each edit,
     * background, filter and effect action targets.
     */
    private boolean collageMode = false;
    /**
     * Template chosen last; withTemplateAndCollage uses the provider's first template when this is
     * null.
     */
    private CollageTemplate templateRes = null;
    /**
     * Index of the template chosen last, passed back to the list so it reselects it when reopened.
     */
    private int templateIndex = 0;
    /**
     * True while the filter bar is open in collage mode, so tapping a collage cell reloads that
     * cell's filter into the bar; hidePanels clears it.
     */
    private boolean filterPanelOpen = false;
    /**
     * Cell tapped last while the filter bar was open, so tapping the same cell again skips the
     * reload.
     */
    private View lastTemplateView = null;
    /**
     * Single-mode effect flags. Turning one of blurMode, mosaicMode, dblurMode and tblurMode on
     * clears the others of that group, and shadowMode, featherMode and overlapMode do the same
     * among themselves.
     */
    private boolean blurMode = false;
    private boolean mosaicMode = false;
    private boolean shadowMode = false;
    private boolean featherMode = false;
    private boolean dblurMode = false;
    private boolean tblurMode = false;
    private boolean overlapMode = false;
    /**
     * Collage-mode counterparts of the effect flags; turning blur or mosaic on clears the other
     * background flags, while shadow toggles alone.
     */
    private boolean blurCollage = false;
    private boolean mosaicCollage = false;
    private boolean shadowCollage = false;
    private boolean tblurCollage = false;
    private boolean overlapCollage = false;
    private boolean resumeFlag = false;
    /**
     * Set once the picture no longer fills the square: by a non-square source, by a fill-scale
     * toggle on a non-square source, or by the first blur or mosaic step, which also shrinks the
     * picture by 2%.
     */
    private boolean squareCrop = false;
    /**
     * Height of the work area: screen height less 190 or 240 dp, but never less than the screen
     * width.
     */
    private int canvasSize = 0;
    /**
     * Running product of the zoom steps applied from the edit bar, starting at 1.0 and shared by
     * single and collage modes.
     */
    private float zoomScale = 1.0f;
    private boolean pausedResize = false;
    private int defaultHeight = 291;
    private boolean selectParentOnResume = false;
    boolean showBorder = false;
    boolean showGrid = false;
    boolean showSticker = false;
    boolean showText = false;
    boolean showFilter = false;
    boolean showAdjust = false;
    boolean showMosaic = false;
    boolean showTemplate = false;
    boolean showEdit = false;
    boolean showFill = false;
    boolean showRotate = false;
    boolean showFlip = false;
    /**
     * Uri returned by a successful save; launchShareActivity starts the share screen only when it
     * is set.
     */
    Uri savedUri = null;
    /**
     * Set while a tag bar is open; tagInputActive is set while its text input is live.
     * resetBottomBar clears both.
     */
    boolean tagActive = false;
    boolean tagInputActive = false;
    /**
     * Bitmap shown by the one-time snap prompt; it is recycled and dropped when the prompt is
     * tapped.
     */
    Bitmap promptBitmap = null;
    /**
     * Decides which way the next updateFrameSize call goes: true fits the frame to aspectRatio,
     * false returns it to a square. Each call flips it.
     */
    private boolean portraitLayout = true;
    /**
     * Width over height of the loaded picture, e.g. 0.75 for a 900 x 1200 portrait; 1.0 until a
     * picture has loaded.
     */
    private float aspectRatio = 1.0f;

    /**
     * Effects that can be recorded in effectFlags; updateEffectFlags maps each one to its slot.
     */
    enum UsedEffectType {
        CLEANALLEFFECT, ADJUSTEFFECT, COLORFULBACKGROUNDEFFECT, EDITEFFECT, FILLSCALEEFFECT, FRAMEEFFECT,
        FROSTEDGLASSEFFECT, GRADIENTEFFECT, SHADOWNEFFECT, STRAWEFFECT, TEXTEFFECT, MOSAICEFFECT, TRANSPARENT, FILTEREFFECT
    }

    /**
     * Clears selection of the four main bar buttons, then opens the sticker chooser.
     */
    class StickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetParentLayout();
            openStickerPanel();
        }
    }

    /**
     * Adds a default text to the text layer. When sizeView exists, the sticker canvas and the text
     * view are first pointed at each other so stickers and text share one canvas.
     */
    class TextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clearBarSelection();
            findViewById(R.id.q1).setSelected(true);
            if (sizeView != null) {
                ShowTextStickerView showTextStickerView = textStickerView.getShowTextView();
                stickerCanvas.setStickerCallBack((ISShowTextStickerView) showTextStickerView);
                ((ISShowTextStickerView) showTextStickerView).setStickerCanvasView(stickerCanvas);
            }
            textStickerView.addDefaultText();
        }
    }

    /**
     * Toggles the template list. Opening it also puts the source picture into bitmapList and
     * reserves slot 0 of SelectedImages.items for it, so a template holds the source plus pictures
     * picked later.
     */
    class TemplateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clearBarSelection();
            findViewById(R.id.T0).setSelected(true);
            deselectAllBars();
            // A second tap while the list is open disposes it and closes the panels.
            if (templateList != null) {
                templateList.dispose();
                templateList = null;
                hidePanels(true);
                return;
            }
            hidePanels(true);
            if (bitmapList == null) {
                bitmapList = new ArrayList<>();
            }
            // Only a live source that is not already in the list is added, so opening the list
            // repeatedly does not duplicate it.
            if (null != sourceBitmap && !sourceBitmap.isRecycled()) {
                if (!bitmapList.contains(sourceBitmap)) {
                    bitmapList.add(sourceBitmap);
                    // an empty entry or the source image itself leaves the selection untouched
                    boolean reachedEnd = true;
                    for (int k = 0; k < SelectedImages.items.size(); k++) {
                        ImageMediaItem item = SelectedImages.items.get(k);
                        if (item == null) {
                            reachedEnd = false;
                            break;
                        }
                        Uri uri = Uri.fromFile(new File(item.getPath()));
                        if (uri.equals(sourceUri)) {
                            reachedEnd = false;
                            break;
                        }
                    }
                    // e.g. items [A, B] with neither matching sourceUri become [null, B, A], and
                    // an empty list becomes [null]. The null slot 0 is what the scan above takes
                    // as the source already being present, so the next opening leaves the list
                    // alone.
                    if (reachedEnd) {
                        if (SelectedImages.items.size() > 0) {
                            ImageMediaItem item = SelectedImages.items.get(0);
                            SelectedImages.items.add(item);
                            SelectedImages.items.set(0, null);
                        } else {
                            SelectedImages.items.add(0, null);
                        }
                    }
                }
            }

            templateList = new ViewTemplateHorizonList(SnapLibFaceActivity.this, null);
            // List height of 90dp, also used as the slide distance so the list rises from one list
            // height below its place.
            int templateOffset = DensityUtil.dip2px(SnapLibFaceActivity.this, 90.0f);
            TranslateAnimation slideAnim = new TranslateAnimation(0.0f, 0.0f, templateOffset, 0.0f);
            slideAnim.setDuration(200);
            FrameLayout.LayoutParams templateParams = (FrameLayout.LayoutParams) templateList.getLayoutParams();
            if (templateParams == null) {
                templateParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, templateOffset);
            }
            templateParams.gravity = Gravity.CENTER;
            // Added only when not yet a child; S0 is hidden and the overlay shown at the same
            // time.
            if (panelHost.indexOfChild(templateList) < 0) {
                findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                panelHost.addView(templateList, templateParams);
                panelOverlay.setVisibility(View.VISIBLE);
            }
            if (templateManager == null) {
                // Arguments follow the order used after a one-picture pick, where they are the
                // picture count and the first picture's width and height.
                templateManager = new CollageTemplateProvider(SnapLibFaceActivity.this, 2, 960, 960);
            }
            templateList.setDefaultSelectItem(templateIndex);
            templateList.setManager(templateManager);
            templateList.setOnTemplateChangedListener(new ViewTemplateHorizonList.OnTemplateChangedListener() {
                @Override
                public void onAdjustClicked() {
                    // Frame adjustment applies to the collage only; in single mode the button does
                    // nothing.
                    if (!collageMode) {
                        return;
                    }
                    int adjustHeight = DensityUtil.dip2px(SnapLibFaceActivity.this, 90.0f);
                    if (templateAdjust == null) {
                        templateAdjust = new ViewTemplateAdjust(SnapLibFaceActivity.this);
                    }

                    FrameLayout.LayoutParams adjustParams = (FrameLayout.LayoutParams) templateAdjust.getLayoutParams();
                    if (adjustParams == null) {
                        adjustParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adjustHeight);
                    }
                    templateAdjust.setLayoutParams(adjustParams);

                    TranslateAnimation adjustAnim = new TranslateAnimation(0.0f, 0.0f, adjustHeight, 0.0f);
                    adjustAnim.setDuration(200);

                    // Sliders start from the collage's current values. The rotation slider is
                    // offset by 15, so a rotation of 0 degrees sits at position 15 and -5 degrees
                    // at 10.
                    templateAdjust.setOuterValue((int) collageView.getOuterWidth());
                    templateAdjust.setInnerValue((int) collageView.getInnerWidth());
                    templateAdjust.setCornerValue((int) collageView.getRadius());
                    templateAdjust.setRotationValue(15 + collageView.getRotaitonDegree());

                    templateAdjust.adjustListener = new ViewTemplateAdjust.OnAdjustListener() {
                        @Override
                        public void onAdjust(int type, int value) {
                            // The background is reset before each change so it is redrawn for the
                            // new frame.
                            collageView.resetBackground();
                            // Types 1 and 2 pass the slider value and its double in different
                            // argument positions of setFrameWidth, with -1 in the remaining one,
                            // then apply the current rotation again.
                            if (type == 1) {
                                collageView.setFrameWidth(value, -1, value * 2);
                                collageView.setRotationDegree(collageView.getRotaitonDegree());
                            } else if (type == 2) {
                                collageView.setFrameWidth(value, value * 2, -1);
                                collageView.setRotationDegree(collageView.getRotaitonDegree());
                            } else if (type == 3) {
                                // Corner value is taken as dp, e.g. 10 becomes 30 px at density 3.
                                int radius = DensityUtil.dip2px(SnapLibFaceActivity.this, value);
                                collageView.setCornerRadius(radius);
                            } else {
                                // Positions 13 to 17 snap to 15, giving exactly 0 degrees near the
                                // middle; e.g. 20 gives 5 degrees and 8 gives -7.
                                int rotation = (value < 13 || value > 17) ? value : 15;
                                collageView.setRotationDegree(rotation - 15);
                            }
                        }
                    };

                    // Added to t1 only once; the overlay is shown so a tap outside closes it
                    // through hidePanels, which removes this panel first.
                    if (((FrameLayout) findViewById(R.id.t1)).indexOfChild(templateAdjust) < 0) {
                        findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                        ((FrameLayout) findViewById(R.id.t1)).addView(templateAdjust, adjustParams);
                        panelOverlay.setVisibility(View.VISIBLE);
                    }
                    templateAdjust.startAnimation(adjustAnim);
                }

                @Override
                public void onTemplateChanged(Bitmap thumbnail, WBRes res, int index) {
                    // Stored so the list reselects this index when reopened.
                    templateIndex = index;
                    CollageTemplate selected = (CollageTemplate) res;
                    templateRes = selected;
                    // Any template other than index 0 lays bitmapList into the collage and enters
                    // collage mode; index 0 returns to single mode.
                    if (selected.getIndex() != 0) {
                        // Bar buttons switch to the collage widths before the collage is shown.
                        setCollageViewLayout();
                        collageView.setVisibility(View.VISIBLE);
                        collageView.resetBackground();
                        collageView.imagecount = bitmapList.size();
                        collageView.setCollageStyle(selected, canvasHeight, canvasWidth);
                        collageView.setBitmapList(bitmapList);
                        collageView.setCollageImages(bitmapList, true);
                        // Each new template starts unrotated.
                        collageView.setRotationDegree(0);
                        collageMode = true;
                        // Caption, stickers and text go over the collage, and its output takes the text layer.
                        fitOverlays(canvasWidth, canvasHeight);
                        collageView.clearStickerStateCallSpreader();
                        collageView.addStickerStateCallSpreader(textStickerView.getShowTextView());
                        // The frame view's bitmap is released while the collage shows; the source
                        // itself stays alive in bitmapList.
                        if (sizeView != null) {
                            sizeView.releaseBitmap();
                        }
                    } else {
                        // Index 0 while already in single mode changes nothing.
                        if (!collageMode) {
                            return;
                        }
                        collageView.setVisibility(View.INVISIBLE);
                        collageMode = false;
                        collageView.clearStickerStateCallSpreader();
                        // Overlays go back to the frame view's layout size.
                        fitOverlays(sizeView.getLayoutParams().width, sizeView.getLayoutParams().height);
                        layoutBottomBars();
                        int count = bitmapList.size();
                        // count is taken before the loop, so removing the head each time empties
                        // the list; sourceBitmap is in it and gets recycled too.
                        for (int n = 0; n < count; n++) {
                            recycleBitmap(bitmapList.remove(0));
                        }
                        bitmapList.clear();
                        // That recycling is why the source is reloaded from sourceUri here; a
                        // source that is still live is simply shown again.
                        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                            if (sourceUri != null) {
                                loadImage(sourceUri);
                            }
                        } else if (sizeView != null) {
                            sizeView.setPictureImageBitmap(sourceBitmap, false);
                        }
                    }
                }
            });
            // The list slides up over 200 ms from its own height below.
            templateList.startAnimation(slideAnim);
            selectBarButton(R.id.T0);
        }
    }

    /**
     * Toggles the edit bar, whose items zoom, rotate, mirror, flip or reset the picture, or switch
     * its fill scale. In collage mode they act on the selected cell, otherwise on the frame view.
     */
    class EditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clearBarSelection();
            findViewById(R.id.Y0).setSelected(true);
            // Straw mode is turned off before the bar opens.
            clearStrawMode();
            // A second tap while the bar is open only closes it.
            if (editBar != null) {
                editBar = null;
                hidePanels(true);
                return;
            }
            hidePanels(true);
            if (editBar == null) {
                editBar = new SquareEditBarView(SnapLibFaceActivity.this);
                // Item 9 (fill scale) is hidden in collage mode. In single mode the bar is told
                // the current display type: 1 for fit to screen, 2 otherwise.
                if (collageMode) {
                    editBar.hideTool(9);
                } else if (sizeView != null) {
                    if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                        if (editBar != null) {
                            editBar.setFillScaleType(1);
                        }
                    } else {
                        if (editBar != null) {
                            editBar.setFillScaleType(2);
                        }
                    }
                }

                editBar.setOnSizeEditBarViewListener(new SquareEditBarView.SizeEditListener() {
                    @Override
                    public void onSizeSelected(int item) {
                        try {
                            String tag = "Edit_" + String.valueOf(item);
                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put(tag, tag);
                        } catch (Exception ignored) {
                        }

                        // Every item, including unknown ones, records EDITEFFECT.
                        markEffect(UsedEffectType.EDITEFFECT);

                        switch (item) {
                            // Zoom in by 10%: from 1.0 zoomScale goes to 1.1, then 1.21. After
                            // zoom-out steps below 0.95 each press instead multiplies by 1/0.9,
                            // e.g. 0.81 to 0.9 to 1.0, so the two directions undo each other.
                            case 1:
                                if (collageMode) {
                                    if (collageView != null) {
                                        collageView.refreshSelected();
                                        if (zoomScale >= 1.0f) {
                                            zoomScale *= 1.1f;
                                            collageView.zoomSelected(1.1f);
                                        } else if (zoomScale < MIN_ZOOM_THRESHOLD) {
                                            collageView.zoomSelected(1.1111112f);
                                            zoomScale = zoomScale * 1.0f / 0.9f;
                                        }
                                    }
                                } else {
                                    if (zoomScale >= 1.0f) {
                                        sizeView.scale(1.1f);
                                        zoomScale *= 1.1f;
                                    } else if (zoomScale < MIN_ZOOM_THRESHOLD) {
                                        sizeView.scale(1.1111112f);
                                        zoomScale = zoomScale * 1.0f / 0.9f;
                                    }
                                }
                                break;
                            // Zoom out mirrors item 1: at 1.0 or below it multiplies by 0.9 (1.0,
                            // 0.9, 0.81); above 1.05 it divides by 1.1 (1.21, 1.1, 1.0). A value
                            // just above 1.0 and up to 1.05 leaves the picture unchanged.
                            case 2:
                                if (collageMode) {
                                    if (collageView != null) {
                                        collageView.refreshSelected();
                                        if (zoomScale <= 1.0f) {
                                            collageView.zoomSelected(0.9f);
                                            zoomScale *= 0.9f;
                                        } else if (zoomScale > 1.05f) {
                                            collageView.zoomSelected(0.9090909f);
                                            zoomScale = zoomScale * 1.0f / 1.1f;
                                        }
                                    }
                                } else {
                                    if (zoomScale <= 1.0f) {
                                        sizeView.scale(0.9f);
                                        zoomScale *= 0.9f;
                                    } else if (zoomScale > 1.05f) {
                                        sizeView.scale(0.9090909f);
                                        zoomScale = zoomScale * 1.0f / 1.1f;
                                    }
                                }
                                break;
                            // Items 3 and 4 rotate by 90 and -90 degrees; collage mode refreshes
                            // the selected cell first.
                            case 3:
                                if (collageMode) {
                                    if (collageView != null) {
                                        collageView.refreshSelected();
                                        collageView.rotateSelected(90);
                                    }
                                } else {
                                    sizeView.setSizeRotation(90);
                                }
                                break;
                            case 4:
                                if (collageMode) {
                                    if (collageView != null) {
                                        collageView.refreshSelected();
                                        collageView.rotateSelected(-90);
                                    }
                                } else {
                                    sizeView.setSizeRotation(-90);
                                }
                                break;
                            // Items 5 and 6 pass 180 and 0 to setSizeReversal in single mode, and
                            // mirror or flip the selected cell in collage mode.
                            case 5:
                                if (collageMode) {
                                    if (collageView != null) {
                                        collageView.refreshSelected();
                                        collageView.mirrorSelected();
                                    }
                                } else {
                                    sizeView.setSizeReversal(180);
                                }
                                break;
                            case 6:
                                if (collageMode) {
                                    if (collageView != null) {
                                        collageView.refreshSelected();
                                        collageView.flipSelected();
                                    }
                                } else {
                                    sizeView.setSizeReversal(0);
                                }
                                break;
                            // Item 7 returns the selected cell or the frame view to its original
                            // placement.
                            case 7:
                                if (collageMode) {
                                    if (collageView != null) {
                                        collageView.refreshSelected();
                                        collageView.setOrignial();
                                    }
                                } else {
                                    sizeView.setOrignial();
                                }
                                break;
                            case 9:
                                // Fill scale needs the frame view; the item is hidden in collage
                                // mode.
                                if (sizeView == null) {
                                    return;
                                }
                                // The bar is set to the opposite of the current display type
                                // because the toggle below switches it, so the bar shows the state
                                // after the toggle.
                                if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                                    if (editBar != null) {
                                        editBar.setFillScaleType(2);
                                    }
                                } else {
                                    if (editBar != null) {
                                        editBar.setFillScaleType(1);
                                    }
                                }
                                sizeView.toggleFillScale();
                                // squareCrop then follows the source's shape alone: true only for
                                // a non-square source.
                                squareCrop = false;
                                if (sourceBitmap != null && sourceBitmap.getWidth() != sourceBitmap.getHeight()) {
                                    squareCrop = true;
                                }
                                markEffect(UsedEffectType.FILLSCALEEFFECT);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            // The bar is anchored at the bottom of panelHost and slides up 90dp.
            FrameLayout.LayoutParams editParams = (FrameLayout.LayoutParams) editBar.getLayoutParams();
            if (editParams == null) {
                editParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            editParams.gravity = Gravity.BOTTOM;
            if (panelHost.indexOfChild(editBar) < 0) {
                findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                panelHost.addView(editBar, editParams);
                panelOverlay.setVisibility(View.VISIBLE);
            }
            editBar.startAnimation(getTranslateAnimation(90));
            selectBarButton(R.id.Y0);
        }
    }

    /**
     * Toggles the background group bar. Groups 0 and 1 set white or black, groups 2 to 6 open a
     * list through showBgList, and any other index, including -1 sent back from the image lists,
     * sets an image background.
     */
    class BgGroupClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clearBarSelection();
            deselectAllBars();
            clearStrawMode();
            // Blur mode is cleared before any background change so the seek bar falls back to
            // mosaic meaning.
            blurMode = false;

            if (bgGroupBar != null) {
                bgGroupBar.dispose();
                bgGroupBar = null;
                hidePanels(true);
            } else {
                hidePanels(true);
                bgGroupBar = new SquareBgGroupBarNewView(SnapLibFaceActivity.this);
                bgGroupBar.setOnBgGroupClickedListener(new SquareBgGroupBarNewView.OnBgGroupClickedListener() {
                    @Override
                    public void onGroupClicked(WBRes res, int groupIndex) {
                        // Hides the effect seek bar (j1), which only serves blur and mosaic.
                        findViewById(R.id.j1).setVisibility(View.INVISIBLE);
                        switch (groupIndex) {
                            case 0:
                                // In collage mode the background is reset before the colour is
                                // set; single mode also stores the colour value on the view.
                                if (collageMode) {
                                    collageView.resetBackground();
                                    collageView.setBackgroundColor(Color.WHITE);
                                } else {
                                    clearStrawMode();
                                    ColorDrawable bgColor = new ColorDrawable(Color.WHITE);
                                    // backgroundColor is stored alongside the drawable so the view
                                    // keeps the chosen colour value.
                                    sizeView.backgroundColor = Color.WHITE;
                                    sizeView.setSquareBackground(bgColor, SizeViewRename.BGType.COLOR);
                                    blurMode = false;
                                }
                                mosaicMode = false;
                                break;
                            case 1:
                                if (collageMode) {
                                    collageView.resetBackground();
                                    collageView.setBackgroundColor(Color.BLACK);
                                } else {
                                    clearStrawMode();
                                    ColorDrawable bgColor = new ColorDrawable(Color.BLACK);
                                    sizeView.backgroundColor = Color.BLACK;
                                    sizeView.setSquareBackground(bgColor, SizeViewRename.BGType.COLOR);
                                    blurMode = false;
                                }
                                mosaicMode = false;
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                showBgList(groupIndex, this);
                                break;
                            default:
                                // Copies the file name, and only the ASSERT or CACHE location and
                                // the TITLE or SCALE fit, into an ImageBgRes. That object is used
                                // only for the collage; single mode hands res itself to sizeView.
                                WBImageRes bgRes = (WBImageRes) res;
                                ImageBgRes imgBg = new ImageBgRes();
                                imgBg.setContext(SnapLibFaceActivity.this);
                                imgBg.setImageFileName(bgRes.getImageFileName());

                                if (bgRes.getImageType() == WBRes.LocationType.ASSERT) {
                                    imgBg.setImageType(WBRes.LocationType.ASSERT);
                                } else if (bgRes.getImageType() == WBRes.LocationType.CACHE) {
                                    imgBg.setImageType(WBRes.LocationType.CACHE);
                                }

                                if (bgRes.getFitType() == WBImageRes.FitType.TITLE) {
                                    imgBg.setScaleType(WBImageRes.FitType.TITLE);
                                } else if (bgRes.getFitType() == WBImageRes.FitType.SCALE) {
                                    imgBg.setScaleType(WBImageRes.FitType.SCALE);
                                }

                                // Single mode clears blur and mosaic so the seek bar no longer
                                // drives them.
                                if (collageMode) {
                                    collageView.setBackground(1, imgBg);
                                } else {
                                    blurMode = false;
                                    mosaicMode = false;
                                }

                                if (!collageMode && sizeView != null) {
                                    sizeView.setSquareBackGround(res);
                                }
                                break;
                        }
                    }
                });

                FrameLayout.LayoutParams groupParams = (FrameLayout.LayoutParams) bgGroupBar.getLayoutParams();
                if (groupParams == null) {
                    groupParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                groupParams.gravity = Gravity.CENTER;

                // Added only once; the host is invalidated and laid out again so the new bar is
                // measured at once.
                if (panelHost.indexOfChild(bgGroupBar) < 0) {
                    findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                    panelHost.addView(bgGroupBar, groupParams);
                    panelHost.invalidate();
                    panelHost.requestLayout();
                    panelOverlay.setVisibility(View.VISIBLE);
                }
                // The bar slides up from 95dp below.
                bgGroupBar.startAnimation(getTranslateAnimation(95));
                selectBarButton(R.id.W0);
            }
        }
    }

    /**
     * In place of the group bar: the colour swatches (group 2) or the list of the gradient and
     * image groups (3 to 6), whose pick goes back to the group listener as an image (index -1).
     */
    private void showBgList(int group, final SquareBgGroupBarNewView.OnBgGroupClickedListener groupListener) {
        View list;
        if (group == 2) {
            ColorGalleryView colors = new ColorGalleryView(this, null);
            // Each colour pick clears blur and mosaic; single mode routes it through
            // onColorChanged, collage mode resets the background first.
            colors.setListener(color -> {
                blurMode = false;
                mosaicMode = false;
                if (collageMode) {
                    collageView.resetBackground();
                    collageView.setBackgroundColor(color);
                } else {
                    onColorChanged(color);
                }
            });
            list = colors;
        } else {
            // group - 3 indexes the four names, so group 3 takes the first and group 6 the last;
            // the caller sends only 2 to 6 here.
            ImageBgBarView images = new ImageBgBarView(this, new String[]{"gradient", "image", "shengdan", "youhua"}[group - 3]);
            // An image pick is passed back as index -1, which reaches the default branch of the
            // group listener.
            images.setOnBgItemClickListener((res, position) -> groupListener.onGroupClicked(res, -1));
            list = images;
        }
        // The group bar is hidden, not removed, and the list is added beside it in panelHost, so
        // hidePanels(true) clears both at once.
        bgGroupBar.setVisibility(View.INVISIBLE);
        panelHost.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 70.0f), Gravity.CENTER));
    }

    /**
     * Toggles the filter bar, whose previews use filterBitmap. A choice applies to the selected
     * collage cell in collage mode or to the frame view otherwise.
     */
    class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetParentLayout();
            findViewById(R.id.f1).setSelected(true);

            if (filterBar != null) {
                filterBar.dispose();
                filterBar = null;
                hidePanels(true);
            } else {
                clearStrawMode();
                hidePanels(true);

                // The sample picture may have been recycled by an earlier dispose, so it is loaded
                // again when needed.
                if (filterBitmap == null || filterBitmap.isRecycled()) {
                    filterBitmap = BitmapUtils.loadAssetBitmap(getResources(), "filter/filter.jpg");
                }

                // The bar is built only when some picture is available: in collage mode the
                // selected cell, the first bitmap, the source, or else the source reloaded from
                // sourceUri at up to 1200 px. With none of these filterBar stays null and the
                // method returns below.
                if (collageMode) {
                    filterPanelOpen = true;
                    if (collageView != null && collageView.getSelBitmap() != null && !collageView.getSelBitmap().isRecycled()) {
                        filterBar = new SquareFilterBarView(getApplicationContext(), filterBitmap);
                    } else if (bitmapList != null && bitmapList.size() > 0 && bitmapList.get(0) != null && !bitmapList.get(0).isRecycled()) {
                        filterBar = new SquareFilterBarView(getApplicationContext(), filterBitmap);
                    } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        filterBar = new SquareFilterBarView(getApplicationContext(), filterBitmap);
                    } else if (sourceUri != null) {
                        sourceBitmap = UriBitmapLoader.load(SnapLibFaceActivity.this, sourceUri, MAX_IMAGE_TARGET);
                        filterBar = new SquareFilterBarView(getApplicationContext(), filterBitmap);
                    }
                    // Shows the selected cell's own stored filter and strength.
                    if (null != filterBar && collageView != null) {
                        filterBar.setCurrentType(collageView.getSelView().getFilterTypeIndex());
                        filterBar.setProgress(collageView.getSelView().getFilterTypeProgress());
                    }
                } else {
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        filterBar = new SquareFilterBarView(getApplicationContext(), filterBitmap);
                    } else if (bitmapList != null && bitmapList.size() > 0 && bitmapList.get(0) != null && !bitmapList.get(0).isRecycled()) {
                        filterBar = new SquareFilterBarView(getApplicationContext(), filterBitmap);
                    } else if (sourceUri != null) {
                        sourceBitmap = UriBitmapLoader.load(SnapLibFaceActivity.this, sourceUri, MAX_IMAGE_TARGET);
                        filterBar = new SquareFilterBarView(getApplicationContext(), filterBitmap);
                    }
                }

                // Once a filter has been chosen, the saved index, strength and seek-bar visibility
                // are written back; this runs in both modes and overrides the cell values set
                // above.
                if (filterBar != null && collageView != null && gpuFilter != null) {
                    filterBar.setCurrentType(filterIndex);
                    GPUFilterType filterType = gpuFilter.getFilterType();
                    // These filter types hide the strength seek bar; any other type shows it.
                    if (filterType == GPUFilterType.NOFILTER || filterType == GPUFilterType.DAT_LANDIAO || filterType == GPUFilterType.ABAO
                            || filterType == GPUFilterType.DAT_XIAOZHEN || filterType == GPUFilterType.DAT_WEIMEI
                            || filterType == GPUFilterType.DAT_QINGXIN || filterType == GPUFilterType.DAT_FENNEN) {
                        filterBar.setSeekBarVisible(false);
                    } else {
                        filterBar.setSeekBarVisible(true);
                    }
                    filterBar.setProgress(filterProgress);
                }

                if (filterBar == null) {
                    return;
                }

                filterBar.setOnFilterBarViewListener(new SquareFilterBarView.OnFilterBarViewListener() {
                    @Override
                    public void onProgressChanging(int value) {
                        // While the seek bar is visible, the value being dragged is shown as a
                        // large message.
                        if (filterBar != null && filterBar.getSeekBarStatus()) {
                            showZoomMessage(" " + value + " ");
                        }
                    }

                    @Override
                    public void onProgressChanged(int progress) {
                        if (gpuFilter.getFilterType() == GPUFilterType.NOFILTER) {
                            return;
                        }
                        // Strength is progress / 100, e.g. 65 gives 0.65. Collage mode builds a
                        // new filter at that strength for the selected cell, which also records
                        // the progress; single mode hands the resource and strength to the frame
                        // view.
                        if (collageMode) {
                            if (gpuFilter != null) {
                                GPUImageFilter imgFilter = BitmapFilters.createFilter(SnapLibFaceActivity.this, gpuFilter.getFilterType());
                                imgFilter.setIntensity(progress / 100.0F);
                                if (collageView != null) {
                                    collageView.setFilter(imgFilter);
                                    collageView.refreshSelected();
                                    collageView.getSelView().setFilterTypeProgress(progress);
                                }
                            }
                        } else if (sizeView != null) {
                            sizeView.setFilter(gpuFilter, progress / 100.0F, new ProcessCallback() {
                                @Override
                                public void postFinished() {
                                }

                                @Override
                                public void postException(String message) {
                                }
                            });
                            markEffect(UsedEffectType.FILTEREFFECT);
                        }
                    }

                    @Override
                    public void resourceFilterChanged(WBRes res, String name, int position, int id) {
                        // A choice stores the resource in gpuFilter and sets the seek bar's
                        // visibility from the same list of types.
                        if (res != null) {
                            ColorFilterRes filterRes = (ColorFilterRes) res;
                            GPUFilterType rawFilterType = filterRes.getFilterType();
                            gpuFilter = filterRes;
                            if (rawFilterType == GPUFilterType.NOFILTER || rawFilterType == GPUFilterType.DAT_LANDIAO || rawFilterType == GPUFilterType.ABAO
                                    || rawFilterType == GPUFilterType.DAT_XIAOZHEN || rawFilterType == GPUFilterType.DAT_WEIMEI
                                    || rawFilterType == GPUFilterType.DAT_QINGXIN || rawFilterType == GPUFilterType.DAT_FENNEN) {
                                filterBar.setSeekBarVisible(false);
                            } else {
                                filterBar.setSeekBarVisible(true);
                            }

                            // In collage mode the cell records the filter id and full strength
                            // 100, and the bar shows that strength when the seek bar is in use.
                            if (collageMode) {
                                if (collageView != null) {
                                    collageView.setFilter(filterRes);
                                    collageView.refreshSelected();
                                    collageView.getSelView().setFilterTypeIndex(id);
                                    collageView.getSelView().setFilterTypeProgress(100);
                                }
                                if (rawFilterType != GPUFilterType.NOFILTER && rawFilterType != GPUFilterType.DAT_LANDIAO && rawFilterType != GPUFilterType.ABAO
                                        && rawFilterType != GPUFilterType.DAT_XIAOZHEN && rawFilterType != GPUFilterType.DAT_WEIMEI
                                        && rawFilterType != GPUFilterType.DAT_QINGXIN && rawFilterType != GPUFilterType.DAT_FENNEN) {
                                    filterBar.setProgress(collageView.getSelView().getFilterTypeProgress());
                                }
                            } else {
                                // filterProgress is 100 here, so filterProgress / 100 in integer
                                // arithmetic gives 1, full strength; NOFILTER removes the filter
                                // instead.
                                filterIndex = id;
                                filterProgress = 100;
                                if (sizeView != null) {
                                    if (filterRes.getFilterType() == GPUFilterType.NOFILTER) {
                                        sizeView.setFilter(null, 0.0F, null);
                                    } else {
                                        sizeView.setFilter(gpuFilter, filterProgress / 100, new ProcessCallback() {
                                            @Override
                                            public void postFinished() {
                                            }

                                            @Override
                                            public void postException(String message) {
                                            }
                                        });
                                    }
                                    markEffect(UsedEffectType.FILTEREFFECT);
                                }
                            }
                        }
                    }
                });

                // Centred in panelHost and added only once, with the overlay shown.
                FrameLayout.LayoutParams filterParams = (FrameLayout.LayoutParams) filterBar.getLayoutParams();
                if (filterParams == null) {
                    filterParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                filterParams.gravity = Gravity.CENTER;

                if (panelHost.indexOfChild(filterBar) < 0) {
                    findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                    panelHost.addView(filterBar, filterParams);
                    panelOverlay.setVisibility(View.VISIBLE);
                }
                filterBar.startAnimation(getTranslateAnimation(90));
                selectBarButton(R.id.e1);
            }
        }
    }

    /**
     * Toggles the adjust bar. The filter chain it reports when a slider is released is applied to
     * the selected cell in collage mode or to the frame view otherwise.
     */
    class AdjustClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clearBarSelection();
            findViewById(R.id.K0).setSelected(true);
            deselectAllBars();
            clearStrawMode();
            // hidePanels releases and nulls adjustBar, so a second tap closes it.
            if (adjustBar != null) {
                hidePanels(true);
            } else {
                hidePanels(true);
                adjustBar = new SquareAdjustBarView(SnapLibFaceActivity.this);
                // Collage mode shows the selected cell's own parameters.
                if (collageMode) {
                    if (collageView != null) {
                        adjustBar.setSquareAdjustParams(collageView.getSelView().getmAdjustParams());
                    } else {
                        adjustBar.setSquareAdjustParams(adjustParams);
                    }
                } else {
                    adjustBar.setSquareAdjustParams(adjustParams);
                }
                adjustBar.setFilterGroup(filterGroup);
                adjustBar.setOnAdjustBarViewListener(new SquareAdjustBarView.AdjustBarListener() {
                    @Override
                    public void onValueChanged(int param) {
                    }

                    @Override
                    public void onTrackingStopped(FilterGroup filters) {
                        if (collageMode) {
                            if (collageView != null) {
                                collageView.setFilter(filters);
                                collageView.refreshSelected();
                            }
                        } else if (sizeView != null) {
                            sizeView.setAdjustFilter(filters);
                            markEffect(UsedEffectType.ADJUSTEFFECT);
                        }
                    }
                });

                FrameLayout.LayoutParams adjustLayoutParams = (FrameLayout.LayoutParams) adjustBar.getLayoutParams();
                if (adjustLayoutParams == null) {
                    adjustLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                adjustLayoutParams.gravity = Gravity.CENTER;

                if (panelHost.indexOfChild(adjustBar) < 0) {
                    findViewById(R.id.S0).setVisibility(View.INVISIBLE);
                    panelHost.addView(adjustBar, adjustLayoutParams);
                    panelOverlay.setVisibility(View.VISIBLE);
                }
                adjustBar.startAnimation(getTranslateAnimation(95));
                selectBarButton(R.id.K0);
            }
        }
    }

    /**
     * Builds the output and saves it. Collage output is produced by collageView through a
     * callback; single-mode output is drawn at once from the frame view plus the text layer. Both
     * paths end in saveCanvasImage.
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Panels and bars are closed and Q0 emptied before rendering.
            topPanel.setVisibility(View.INVISIBLE);
            hidePanels(true);
            deselectAllBars();
            findViewById(R.id.Q0).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.Q0)).removeAllViews();

            // The progress dialog is dismissed in the callback before saving starts.
            if (collageMode) {
                showProcessDialog();
                recycleBitmap(resultBitmap);
                long maxMem = Runtime.getRuntime().maxMemory();
                long totalMem = Runtime.getRuntime().totalMemory();
                // The ratio compares memory in use with the heap limit; above 0.8 counts as tight.
                // Both branches call SizeConfig.getOutputSize.
                int targetSize = (!SizeConfig.lowMemoryMode && !((double) totalMem / maxMem > 0.8))
                        ? SizeConfig.getOutputSize(SnapLibFaceActivity.this) : SizeConfig.getOutputSize(SnapLibFaceActivity.this);
                collageView.outputImage(targetSize, new TemplateView.OnOutputImageListener() {
                    @Override
                    public void onOutputImageFinish(Bitmap result) {
                        resultBitmap = result;
                        dismissProcessDialog();
                        saveCanvasImage();
                    }
                });
            } else {
                // Single mode cannot save without a live source and shows a message instead.
                if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                    Toast.makeText(getApplicationContext(), "Bitmap is null", Toast.LENGTH_SHORT).show();
                    return;
                }
                recycleBitmap(resultBitmap);
                // e.g. a 960 x 1200 source in a 1080 x 1080 view gives 1200.
                int maxDim = (sourceBitmap.getWidth() > sourceBitmap.getHeight()) ? sourceBitmap.getWidth() : sourceBitmap.getHeight();
                // The page saved has the frame's shape, and is never smaller than the page shown.
                maxDim = Math.max(maxDim, Math.max(sizeView.getWidth(), sizeView.getHeight()));
                resultBitmap = sizeView.getOutputBitmap(maxDim);
                Canvas canvas = new Canvas(resultBitmap);
                // The sticker layer is smoothed as it is scaled.
                PaintFlagsDrawFilter paintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(paintFilter);
                // The text layer is stretched over the whole output and recycled right after this
                // draw.
                Bitmap stickerBitmap = textStickerView.getResultBitmap();
                if (stickerBitmap != null) {
                    canvas.drawBitmap(stickerBitmap, new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()),
                            new RectF(0.0f, 0.0f, resultBitmap.getWidth(), resultBitmap.getHeight()), null);
                    if (!stickerBitmap.isRecycled()) {
                        stickerBitmap.recycle();
                    }
                }
                saveCanvasImage();
            }
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressedAction();
        }
    }

    /**
     * Opens or closes the tag bar, clearing the text input when it opens.
     */
    class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetParentLayout();
            openTagBar(false);
        }
    }

    /**
     * Single-mode colour background from the colour gallery; collage colours go straight to
     * collageView in showBgList.
     */
    @Override
    public void onColorChanged(int color) {
        ColorDrawable bgColor = new ColorDrawable(color);
        sizeView.setSquareBackground(bgColor, SizeViewRename.BGType.COLOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        int maxImageSize;
        Intent launchIntent = getIntent();
        // The share activity class and picture Uri come from intent extras; a missing Uri skips
        // loading but the views are still set up.
        shareActivityClass = (Class) launchIntent.getSerializableExtra("shareActivity");
        sourceUri = (Uri) launchIntent.getParcelableExtra("SelectPicturePath");

        if (sourceUri != null) {
            ImageMediaItem launchedMedia = (ImageMediaItem) launchIntent.getSerializableExtra("ImageMediaItem");
            // The launch media item becomes the only entry in the shared selection.
            SelectedImages.items.clear();
            SelectedImages.items.add(launchedMedia);
            maxImageSize = getImageMaxSide(sourceUri);

            // -1 means the picture's size could not be read; the screen shows a message and
            // finishes.
            if (maxImageSize != -1) {
                // Target longest side: above 1200 px becomes 1200, or 960 without highResolution;
                // below 200 becomes 200. e.g. 4000 gives 1200 and 150 gives 200.
                if (maxImageSize > MAX_IMAGE_TARGET) {
                    maxImageSize = SizeConfig.highResolution ? MAX_IMAGE_TARGET : MAX_IMAGE_TARGET_LOW_RES;
                } else if (maxImageSize < 200) {
                    maxImageSize = 200;
                }
                BitmapCropper.crop(this, sourceUri, maxImageSize, new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap loaded) {
                        // In the crop callback the source is stored and shown, then face detection
                        // runs on it and the face box goes into FaceRegion's static fields.
                        setSourceBitmap(loaded);
                        if (loaded != null && !loaded.isRecycled()) {
                            FaceAnalyzer detector = new FaceAnalyzer(loaded);
                            FaceRegion.left = detector.getLeft();
                            FaceRegion.top = detector.getTop();
                            FaceRegion.right = detector.getRight();
                            FaceRegion.bottom = detector.getBottom();
                            // e.g. 900 x 1200 gives 0.75. portraitLayout starts true, so this
                            // first updateFrameSize fits the frame to that shape.
                            aspectRatio = ((float) loaded.getWidth()) / loaded.getHeight();
                            updateFrameSize();
                        }
                    }
                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.B), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // initView runs initTemplateView, which sets canvasWidth and canvasHeight; the collage
        // size below then replaces them, so this order matters.
        initView();
        initKeyboardAndText();
        FrameLayout.LayoutParams collageParams = (FrameLayout.LayoutParams) collageView.getLayoutParams();
        collageParams.width = DensityUtil.getScreenWidth(this);
        // e.g. a 1080 x 2340 screen at density 3 with 190dp gives 2340 - 570 = 1770.
        float bottomPadding = SizeConfig.largeBottomArea ? 240.0F : 190.0F;
        collageParams.height = DensityUtil.getScreenHeight(this) - DensityUtil.dip2px(this, bottomPadding);
        canvasWidth = collageParams.width;
        canvasHeight = collageParams.height;
        // When hasEnoughSpace holds and the large bottom area is used, h1 moves down with a 110dp
        // top margin.
        if (hasEnoughSpace(this) && SizeConfig.largeBottomArea) {
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) findViewById(R.id.h1).getLayoutParams();
            containerParams.topMargin = DensityUtil.dip2px(this, 110.0f);
        }
    }

    /**
     * Finds and wires the views: button listeners, the effect toolbar, the work-area and overlay
     * sizes, the frame and collage views and the effect seek bar. It must run before any field it
     * sets is used.
     */
    private void initView() {
        filterBitmap = BitmapUtils.loadAssetBitmap(getResources(), "filter/filter.jpg");
        panelOverlay = (FrameLayout) findViewById(R.id.i1);
        panelOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanels(true);
            }
        });
        findViewById(R.id.P0).setOnClickListener(new BackClickListener());
        findViewById(R.id.k1).setOnClickListener(new SaveClickListener());
        // d1 switches the frame between the picture's shape and a square, in single mode only.
        findViewById(R.id.d1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collageMode) {
                    return;
                }
                resetParentLayout();
                updateFrameSize();
            }
        });
        findViewById(R.id.X0).setOnClickListener(new BgGroupClickListener());
        findViewById(R.id.Z0).setOnClickListener(new EditClickListener());
        findViewById(R.id.f1).setOnClickListener(new FilterClickListener());
        findViewById(R.id.M0).setOnClickListener(new AdjustClickListener());
        findViewById(R.id.U0).setOnClickListener(new TemplateClickListener());
        findViewById(R.id.p1).setOnClickListener(new StickerClickListener());
        findViewById(R.id.r1).setOnClickListener(new TextClickListener());
        findViewById(R.id.m1).setOnClickListener(new TagClickListener());
        // b1 reveals the effect toolbar after clearing other selections.
        findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearBarSelection();
                findViewById(R.id.a1).setSelected(true);
                toolBar.setVisibility(View.VISIBLE);
            }
        });
        toolBar = (SquareBar) findViewById(R.id.w1);
        // Each item is checked in turn. Reset returns the background to white and clears every
        // single-mode and collage effect flag.
        toolBar.setClickListener(new SquareBar.SquareBarListener() {
            @Override
            public void onItemChosen(SquareBar.SquareBarItem item, int position) {
                if (item == SquareBar.SquareBarItem.Reset) {
                    if (collageMode) {
                        collageView.resetBackground();
                        collageView.setBackgroundColor(Color.WHITE);
                    } else {
                        clearStrawMode();
                        ColorDrawable bgColor = new ColorDrawable(Color.WHITE);
                        sizeView.backgroundColor = Color.WHITE;
                        sizeView.setSquareBackground(bgColor, SizeViewRename.BGType.COLOR);
                    }
                    blurMode = false;
                    mosaicMode = false;
                    shadowMode = false;
                    featherMode = false;
                    dblurMode = false;
                    tblurMode = false;
                    overlapMode = false;
                    blurCollage = false;
                    mosaicCollage = false;
                    shadowCollage = false;
                    tblurCollage = false;
                    overlapCollage = false;
                }
                // Blur toggles. Turning it on clears the other background modes, records
                // FROSTEDGLASSEFFECT and applies strength 0.2 with the seek bar at 20 to match;
                // turning it off returns to white. In single mode the seek bar is shown either
                // way.
                if (item == SquareBar.SquareBarItem.Blur) {
                    if (collageMode) {
                        if (blurCollage) {
                            blurCollage = false;
                            collageView.resetBackground();
                            collageView.setBackgroundColor(Color.WHITE);
                        } else {
                            blurCollage = true;
                            mosaicCollage = false;
                            tblurCollage = false;
                            overlapCollage = false;
                            if (collageView != null) {
                                collageView.setBlurBackground(0.2f);
                            }
                        }
                    } else {
                        if (!blurMode) {
                            blurMode = true;
                            mosaicMode = false;
                            dblurMode = false;
                            tblurMode = false;
                            markEffect(UsedEffectType.FROSTEDGLASSEFFECT);
                            // Shrinks the picture by 2% at most once; squareCrop, already true for
                            // a non-square picture, skips the shrink.
                            if (!squareCrop) {
                                sizeView.scale(0.98F);
                                squareCrop = true;
                            }
                            strawEnabled = false;
                            if (sizeView != null) {
                                sizeView.setBlurBackground(0.2f);
                            }
                            effectSeekBar.setMax(100);
                            effectSeekBar.setProgress(20);
                        } else {
                            blurMode = false;
                            clearStrawMode();
                            ColorDrawable bgColor = new ColorDrawable(Color.WHITE);
                            sizeView.backgroundColor = Color.WHITE;
                            sizeView.setSquareBackground(bgColor, SizeViewRename.BGType.COLOR);
                        }
                        effectSeekBar.setVisibility(View.VISIBLE);
                        effectSeekBar.invalidate();
                    }
                }
                // Mosaic works like blur with cell size 4, but leaves the seek bar as it is.
                if (item == SquareBar.SquareBarItem.Mosaic) {
                    if (collageMode) {
                        if (mosaicCollage) {
                            mosaicCollage = false;
                            collageView.resetBackground();
                            collageView.setBackgroundColor(Color.WHITE);
                        } else {
                            mosaicCollage = true;
                            blurCollage = false;
                            tblurCollage = false;
                            overlapCollage = false;
                            if (collageMode && collageView != null) {
                                collageView.setMosicBackground(4);
                            }
                        }
                    } else {
                        if (!mosaicMode) {
                            mosaicMode = true;
                            blurMode = false;
                            dblurMode = false;
                            tblurMode = false;
                            if (!squareCrop) {
                                sizeView.scale(0.98F);
                                squareCrop = true;
                            }
                            if (sizeView != null) {
                                sizeView.setMosaicBackground(4);
                            }
                            markEffect(UsedEffectType.MOSAICEFFECT);
                        } else {
                            mosaicMode = false;
                            clearStrawMode();
                            ColorDrawable bgColor = new ColorDrawable(Color.WHITE);
                            sizeView.backgroundColor = Color.WHITE;
                            sizeView.setSquareBackground(bgColor, SizeViewRename.BGType.COLOR);
                        }
                    }
                }
                // Shadow: single mode uses strength 15 and turns off feather and overlap; collage
                // shadow toggles alone.
                if (item == SquareBar.SquareBarItem.Shadow) {
                    if (collageMode) {
                        if (!shadowCollage) {
                            shadowCollage = true;
                            collageView.setShadow(true);
                        } else {
                            shadowCollage = false;
                            collageView.setShadow(false);
                        }
                    } else {
                        if (!shadowMode) {
                            shadowMode = true;
                            featherMode = false;
                            overlapMode = false;
                            sizeView.setShadow(15);
                            sizeView.setFeatherBitmap(false);
                            sizeView.setOverlapping(false);
                        } else {
                            shadowMode = false;
                            sizeView.setShadow(0);
                        }
                    }
                }
                // Feather, Dblur, Tblur and Overlap apply in single mode only.
                if (item == SquareBar.SquareBarItem.Feather && !collageMode) {
                    if (!featherMode) {
                        featherMode = true;
                        shadowMode = false;
                        overlapMode = false;
                        sizeView.setFeatherBitmap(true);
                    } else {
                        featherMode = false;
                        sizeView.setFeatherBitmap(false);
                    }
                }
                // Dblur and Tblur exclude each other and the blur and mosaic backgrounds.
                if (item == SquareBar.SquareBarItem.Dblur && !collageMode) {
                    if (!dblurMode) {
                        dblurMode = true;
                        tblurMode = false;
                        blurMode = false;
                        mosaicMode = false;
                        sizeView.setDblur(true);
                    } else {
                        dblurMode = false;
                        sizeView.setDblur(false);
                    }
                }
                if (item == SquareBar.SquareBarItem.Tblur && !collageMode) {
                    if (!tblurMode) {
                        dblurMode = false;
                        tblurMode = true;
                        blurMode = false;
                        mosaicMode = false;
                        sizeView.setTblur(true);
                    } else {
                        tblurMode = false;
                        sizeView.setTblur(false);
                    }
                }
                // Overlap also switches shadow and feather off on the view, not just their flags.
                if (item == SquareBar.SquareBarItem.Overlap && !collageMode) {
                    if (!overlapMode) {
                        overlapMode = true;
                        shadowMode = false;
                        featherMode = false;
                        sizeView.setShadow(0);
                        sizeView.setFeatherBitmap(false);
                        sizeView.setOverlapping(true);
                    } else {
                        overlapMode = false;
                        sizeView.setOverlapping(false);
                    }
                }
            }
        });
        // The toolbar starts hidden until b1 is tapped.
        toolBar.setVisibility(View.INVISIBLE);
        topPanel = (FrameLayout) findViewById(R.id.V0);
        panelHost = (FrameLayout) findViewById(R.id.s1);
        textStickerView = (InstaTextView2) findViewById(R.id.g1);
        ResourceInitializer.init(this);
        // Work-area height: screen height less the bottom area, but at least the screen width so a
        // square page fits, e.g. 1770 on a 1080 x 2340 screen.
        int screenWidth = DensityUtil.getScreenWidth(this);
        int panelHeight = DensityUtil.getScreenHeight(this) - DensityUtil.dip2px(this, SizeConfig.largeBottomArea ? 240.0f : 190.0f);
        if (panelHeight <= screenWidth) {
            panelHeight = screenWidth;
        }
        findViewById(R.id.h1).getLayoutParams().height = panelHeight;
        canvasSize = panelHeight;
        findViewById(R.id.H0).getLayoutParams().height = screenWidth;
        // Centres the square page vertically under the 60dp top bar: 180 + (1770 - 1080) / 2 = 525
        // px at density 3.
        int topOffset = DensityUtil.dip2px(this, 60.0f) + ((canvasSize - screenWidth) / 2);
        textStickerView.setTextRect(new RectF(0.0f, topOffset, screenWidth, topOffset + screenWidth));
        findViewById(R.id.H0).requestLayout();
        stickerCanvas = (StickerCanvasView) findViewById(R.id.J1);
        stickerCanvas.init();
        stickerCanvas.getLayoutParams().width = screenWidth;
        stickerCanvas.getLayoutParams().height = screenWidth;
        FrameLayout.LayoutParams stickerLayout = (FrameLayout.LayoutParams) findViewById(R.id.u1).getLayoutParams();
        stickerLayout.width = screenWidth;
        stickerLayout.height = screenWidth;
        stickerLayout.topMargin = topOffset;
        // Returns false, so u1 consumes no touches and its normal handling still runs.
        findViewById(R.id.u1).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        sizeView = (SizeViewRename) findViewById(R.id.H0);
        sizeView.setSizeRotationEnable(true);
        sizeView.setSizeScaleEnable(true);
        sizeView.init();
        // The adjust chain starts with a single brightness filter at 0.
        List<GPUImageFilter> filterList = new LinkedList<>();
        filterList.add(new BrightnessFilter(0.0f));
        filterGroup = new FilterGroup(filterList);
        initTemplateView();
        messageView = (ShowMessage) findViewById(R.id.D0);
        // Kept if already built, so a list filled earlier survives.
        if (selectedUris == null) {
            selectedUris = new ArrayList<>();
        }
        blurMode = false;
        shadowMode = false;
        strawEnabled = false;
        squareCrop = false;
        MaterialLoader.preload(this, "background");
        // Bottom-bar widths start at the collage layout, then layoutToolbarWidths below overrides
        // some of them.
        layoutBottomBars();
        effectSeekBar = (SeekBar) findViewById(R.id.j1);
        effectSeekBar.setMax(100);
        effectSeekBar.setProgress(50);
        effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied on release only. In blur mode strength is progress / 100; otherwise it
                // is the mosaic cell size (progress + 1) * 2, e.g. 0 gives 2, 49 gives 100, 100
                // gives 202. The collage gets it when collageMode is set.
                int progress = seekBar.getProgress();
                if (!blurMode) {
                    if (collageMode) {
                        if (collageView != null) {
                            collageView.setMosicBackground((progress + 1) * 2);
                        }
                        return;
                    }
                    if (sizeView != null) {
                        sizeView.setMosaicBackground((progress + 1) * 2);
                    }
                    return;
                }
                if (collageMode) {
                    if (collageView != null) {
                        collageView.setBlurBackground(progress / 100.0F);
                    }
                } else {
                    float ratio = progress / 100.0F;
                    if (sizeView != null) {
                        sizeView.setBlurBackground(ratio);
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
        stickerHost = (FrameLayout) findViewById(R.id.o1);
        // Sets I0 to screen width and m1, d1, p1 and f1 to a quarter each, replacing the widths
        // set by layoutBottomBars.
        layoutToolbarWidths();
    }

    /**
     * Longest side in pixels of the picture at uri, read from the file header without decoding
     * pixels, or -1 when no file path can be found.
     */
    private int getImageMaxSide(Uri uri) {
        int maxSide = -1;
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                if (scheme.equalsIgnoreCase("file")) {
                    path = uri.getPath();
                } else if (scheme.equalsIgnoreCase("content")) {
                    String uriString = uri.toString();
                    int lastSlash = uriString.lastIndexOf('/');
                    if (lastSlash != -1) {
                        String idString = uriString.substring(lastSlash + 1);
                        try {
                            MediaItemRes media = queryImageMedia(Integer.parseInt(idString));
                            if (media != null) {
                                path = media.getPath();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set only outWidth and outHeight are filled and no bitmap is
            // returned; a file BitmapFactory cannot read leaves them at -1, so -1 is returned.
            options.inJustDecodeBounds = true;
            Bitmap bounds = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            maxSide = outWidth > outHeight ? outWidth : outHeight;
            recycleBitmap(bounds);
        }
        return maxSide;
    }

    /**
     * Used by the filter bar to show the strength being dragged as a large, briefly shown message.
     */
    private void showZoomMessage(String text) {
        messageView.setTextSize(72.0F);
        messageView.setMessage(text, 500, 1000);
        messageView.setBackgroundResource(R.drawable.a);
        messageView.show();
    }

    /**
     * Reloads the source from fileUri after the collage recycled it, using the same clamping as
     * onCreate but with a 300 px floor, e.g. 250 becomes 300. A null Uri or unreadable file ends
     * the screen.
     */
    private void loadImage(Uri fileUri) {
        if (fileUri == null) {
            Toast.makeText(this, getResources().getString(R.string.B), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showProcessDialog();
        int imageSize = getImageMaxSide(fileUri);

        if (imageSize != -1) {
            if (imageSize > MAX_IMAGE_TARGET) {
                imageSize = SizeConfig.highResolution ? MAX_IMAGE_TARGET : MAX_IMAGE_TARGET_LOW_RES;
            } else if (imageSize < 300) {
                imageSize = 300;
            }
            decodeImage(fileUri, imageSize);
        } else {
            dismissProcessDialog();
            Toast.makeText(this, getResources().getString(R.string.B), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Sets up the collage view hidden, with listeners for cell taps and picture requests, and a
     * screen-width square as its first size.
     */
    private void initTemplateView() {
        collageView = (TemplateView) findViewById(R.id.G0);
        collageView.init();
        collageView.setVisibility(View.INVISIBLE);
        collageView.setFilterOnClickListener(new TemplateView.FilterOnClickListener() {
        });
        collageView.itemClickListener = new TemplateView.ItemClickListener() {
            @Override
            public void ItemClick(View view, String resourceName) {
                // Tapping a cell loads that cell's parameters into an open adjust bar.
                if (adjustBar != null) {
                    adjustBar.setSquareAdjustParams(collageView.getSelView().getmAdjustParams());
                }
                if (filterPanelOpen && filterBar != null && lastTemplateView != view) {
                    lastTemplateView = view;
                    // Posted 100 ms later on the main looper, so the bar reads the cell's filter
                    // after this tap handler returns.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            filterBar.setCurrentType(collageView.getSelView().getFilterTypeIndex());
                            filterBar.setProgress(collageView.getSelView().getFilterTypeProgress());
                        }
                    }, 100L);
                }
            }
        };
        collageView.itemLongClickListener = new TemplateView.ItemLongClickListener() {
            @Override
            public void ItemLongClick(View view, int position, String resourceName) {
            }
        };
        collageView.setRequestAddBitmapListener(new CollageLibMaskImageViewTouch.RequestAddBitmapListener() {
            @Override
            public void onAddBitmap(int position) {
                // A cell asking for pictures opens the multi-photo selector with the count the
                // template needs and the source Uri; the picks arrive in onActivityResult.
                int imageCount = collageView.getTotalNeedBitmapCount();
                Intent selectorIntent = new Intent(SnapLibFaceActivity.this, CollageMultiPhotoSelectorActivity.class);
                selectorIntent.putExtra("RequestAddPictureCount", imageCount);
                selectorIntent.putExtra("firstBitmapPath", sourceUri);
                startActivityForResult(selectorIntent, REQ_SELECT_IMG_MORE);
            }
        });
        // A square of the screen width at first; onCreate then replaces the height.
        FrameLayout.LayoutParams collageLayout = (FrameLayout.LayoutParams) collageView.getLayoutParams();
        collageLayout.width = DensityUtil.getScreenWidth(this);
        collageLayout.height = DensityUtil.getScreenWidth(this);
        canvasWidth = collageLayout.width;
        canvasHeight = collageLayout.height;
    }

    /**
     * Sets up the snap layer, the text input and its keyboard handling, and the tag container.
     */
    private void initKeyboardAndText() {
        textContainer = (FrameLayout) findViewById(R.id.w0);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.x0);
        // Keyboard size changes are forwarded to an open tag bar.
        keyboardLayout.setOnSizeChangedListener(new KeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean open, int w, int h, int oldh) {
                if (tagBar != null) {
                    tagBar.onKeyboardChanged(w, h, oldh);
                }
            }
        });
        // The snap layer starts as a square of the screen width.
        FrameLayout.LayoutParams snapLayout = (FrameLayout.LayoutParams) findViewById(R.id.F0).getLayoutParams();
        snapLayout.width = DensityUtil.getScreenWidth(this);
        snapLayout.height = DensityUtil.getScreenWidth(this);
        snapView = (DragSnapView) findViewById(R.id.F0);
        snapView.setOnSnapListener(new DragSnapView.OnSnapListener() {
            @Override
            public void onSelectionCleared() {
            }

            @Override
            public void onTextSelected(TextView view) {
                // A selected snap text is copied into the input with the cursor at its end; an
                // editable one also reopens the tag bar and keyboard, keeping that text.
                if (snapView.hasText(view)) {
                    textInput.setText("");
                    textInput.setText(view.getText());
                    textInput.setSelection(textInput.length());
                }
                if (snapView.canEdit(view)) {
                    textInput.setVisibility(View.VISIBLE);
                    openTagBarFromSticker();
                    showKeyboard(false);
                }
            }
        });
        textInput = (EditText) findViewById(R.id.y);
        textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done commits the text and closes the tag bar; the listener returns true,
                // consuming every editor action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (tagBar != null) {
                        tagBar.dismiss();
                    }
                    hideTextInput();
                    resetBottomBar();
                }
                return true;
            }
        });
        textInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on the input commits the text and closes the tag bar without restoring the
                // bottom bar.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    tagBar.dismiss();
                    hideTextInput();
                    return true;
                }
                return false;
            }
        });
        inputManager = (InputMethodManager) textInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
        promptImage = (ImageView) findViewById(R.id.Y);
        tagContainer = (FrameLayout) findViewById(R.id.T1);
    }

    /**
     * True when the height left after v1, s1 and a screen-width square is at least 115dp, e.g.
     * 2340 - 300 - 400 - 1080 = 560 px against 345 at density 3. It reads layout-param heights, so
     * v1 and s1 need fixed heights for this to hold.
     */
    private boolean hasEnoughSpace(Context ctx) {
        int screenHeight = DensityUtil.getScreenHeight(ctx);
        int screenWidth = DensityUtil.getScreenWidth(ctx);
        int controlsHeight = findViewById(R.id.v1).getLayoutParams().height;
        int topPanelHeight = findViewById(R.id.s1).getLayoutParams().height;
        return screenHeight - controlsHeight - topPanelHeight - screenWidth >= DensityUtil.dip2px(ctx, 115.0f);
    }

    /**
     * Null and already recycled bitmaps are skipped, so a bitmap held in several places can be
     * passed here more than once.
     */
    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Closes the tag bar and shows P0 and k1 again, the views carrying the back and save
     * listeners.
     */
    private void resetBottomBar() {
        findViewById(R.id.P0).setVisibility(View.VISIBLE);
        findViewById(R.id.k1).setVisibility(View.VISIBLE);
        if (tagBar != null) {
            tagContainer.removeView(tagBar);
            tagBar.dismiss();
            tagBar = null;
        }
        tagContainer.removeAllViews();
        tagContainer.setVisibility(View.INVISIBLE);
        tagActive = false;
        tagInputActive = false;
    }

    /**
     * Clears selection of the four main bar buttons m1, d1, f1 and p1.
     */
    private void resetParentLayout() {
        findViewById(R.id.m1).setSelected(false);
        findViewById(R.id.d1).setSelected(false);
        findViewById(R.id.f1).setSelected(false);
        findViewById(R.id.p1).setSelected(false);
    }

    public void clearEditText() {
        textInput.setText("");
    }

    /**
     * Turns straw mode off in the flag and on whichever views exist.
     */
    private void clearStrawMode() {
        strawEnabled = false;
        if (collageView != null) {
            collageView.setStrawable(false);
        }
        if (sizeView != null) {
            sizeView.setStrawable(false);
        }
    }

    /**
     * Shows the picture with a blurred background at 0.6 and records it in bitmapList and
     * selectedUris. A null or recycled bitmap is stored in the field but nothing else happens.
     */
    private void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sizeView.setPictureImageBitmap(sourceBitmap);
            sizeView.setBlurBackground(0.6F);
            if (sourceBitmap.getWidth() != sourceBitmap.getHeight()) {
                squareCrop = true;
            }
            if (bitmapList == null) {
                bitmapList = new ArrayList<>();
            }
            bitmapList.add(sourceBitmap);
            if (selectedUris == null) {
                selectedUris = new ArrayList<>();
            }
            if (!selectedUris.contains(sourceUri)) {
                selectedUris.add(sourceUri);
            }
        }
    }

    /**
     * Four buttons of a quarter screen each, e.g. 270 px on a 1080 px screen.
     */
    private void layoutToolbarWidths() {
        int screenWidth = DensityUtil.getScreenWidth(this);
        int buttonWidth = (int) (DensityUtil.getScreenWidth(this) / 4.0F);
        findViewById(R.id.I0).getLayoutParams().width = screenWidth;
        findViewById(R.id.m1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.d1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.p1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.f1).getLayoutParams().width = buttonWidth;
    }

    /**
     * Bar width is the screen width / 5.5 x 6 and each button a sixth of that, so five and a half
     * buttons span the screen; e.g. 1080 px gives a 1178 px bar and 196 px buttons.
     */
    private void setCollageViewLayout() {
        int containerWidth = (int) (DensityUtil.getScreenWidth(this) / 5.5F * 6);
        findViewById(R.id.I0).getLayoutParams().width = containerWidth;
        int buttonWidth = containerWidth / 6;
        findViewById(R.id.m1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.d1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.b1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.U0).getLayoutParams().width = buttonWidth;
        findViewById(R.id.X0).getLayoutParams().width = buttonWidth;
        findViewById(R.id.M0).getLayoutParams().width = buttonWidth;
        findViewById(R.id.f1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.Z0).getLayoutParams().width = buttonWidth;
        findViewById(R.id.r1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.p1).getLayoutParams().width = buttonWidth;
    }

    /**
     * Loads each chosen sticker through its own callback. Each finished sticker is added unless
     * the text layer already holds 8, in which case a message is shown and that sticker is
     * dropped.
     */
    private void addStickers(List<WBRes> stickers) {
        for (WBRes sticker : stickers) {
            WBImageRes imgRes = (WBImageRes) sticker;
            stickers.size();
            imgRes.getImageBitmap(this, new WBImageRes.OnImageLoadListener() {
                @Override
                public void onImageLoadFinish(Bitmap loaded) {
                    // The canvas and text view are linked again before each add, so the sticker
                    // lands on the shared canvas.
                    ISShowTextStickerView stickerView = (ISShowTextStickerView) textStickerView.getShowTextView();
                    stickerCanvas.setStickerCallBack(stickerView);
                    stickerView.setStickerCanvasView(stickerCanvas);
                    if (stickerView.getStickerCount() >= 8) {
                        Toast.makeText(SnapLibFaceActivity.this, R.string.C, Toast.LENGTH_LONG).show();
                        return;
                    }
                    stickerView.addSticker(loaded);
                }

                @Override
                public void onImageLoadFail() {
                    Toast.makeText(SnapLibFaceActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Shows the prompt image only while the stored flag is absent; markSnapPopupShown sets it, so
     * it appears once.
     */
    private void showSnapPrompt() {
        if (!isSnapPopupShown()) {
            promptImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the prompt removes it from textContainer and frees its bitmap.
                    textContainer.removeView(promptImage);
                    if (promptImage != null) {
                        promptImage.setImageBitmap(null);
                        promptImage.setVisibility(View.INVISIBLE);
                    }
                    if (promptBitmap != null && !promptBitmap.isRecycled()) {
                        promptBitmap.recycle();
                    }
                    promptBitmap = null;
                }
            });
            promptImage.setVisibility(View.VISIBLE);
            promptBitmap = BitmapUtils.loadAssetBitmap(getResources(), "snap_prompt.png");
            promptImage.setImageBitmap(promptBitmap);
            markSnapPopupShown();
        }
    }

    void selectBarButton(int buttonId) {
        findViewById(buttonId).setSelected(true);
    }

    /**
     * Hides the effect seek bar and clears selection of the bar buttons; unlike clearBarSelection
     * it leaves the toolbar as it is.
     */
    void deselectAllBars() {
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
     * Lays bitmapList into the chosen template, or the provider's first one when none was chosen.
     * With no template or no bitmaps the collage is left as it is.
     */
    private void withTemplateAndCollage() {
        CollageTemplate selectedTemplate = templateRes;
        if (selectedTemplate == null) {
            if (templateManager == null) {
                // A missing provider is built for one picture.
                templateManager = new CollageTemplateProvider(SnapLibFaceActivity.this, 1);
            }
            selectedTemplate = templateManager.getRes(0);
        }
        if (selectedTemplate == null) {
            HashMap<String, String> eventData = new HashMap<>();
            String errorMsg = "TemplateResIsNull" + "_" + bitmapList.size();
            eventData.put("TemplateResIsNull", errorMsg);
        }
        if (selectedTemplate != null && bitmapList.size() > 0) {
            collageView.imagecount = bitmapList.size();
            collageView.setCollageStyle(selectedTemplate, canvasHeight, canvasWidth);
            collageView.setBitmapList(bitmapList);
            collageView.setCollageImages(bitmapList, true);
        }
    }

    /**
     * Draws the snap texts onto resultBitmap, then saves it as JPEG in Pictures under
     * "FotoCollage". Success opens the share screen; failure only closes the dialog. resultBitmap
     * must be live when this runs.
     */
    private void saveCanvasImage() {
        if (shareActivityClass == null) {
            return;
        }
        Canvas bgCanvas = new Canvas(resultBitmap);
        snapView.drawSnaps(bgCanvas);
        ImageSaver.saveBitmap(SnapLibFaceActivity.this, resultBitmap, SaveDIR.PICTURES, "FotoCollage", Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onFailed(Exception ex) {
                dismissProcessDialog();
            }

            @Override
            public void onSaved(Uri savedFileUri) {
                savedUri = savedFileUri;
                onSaveDoneAction();
            }
        });
    }

    /**
     * Called once the save reports its Uri.
     */
    public void onSaveDoneAction() {
        launchShareActivity();
    }

    /**
     * Hides the effect toolbar and clears selection of the bar buttons; most panel openers call it
     * first.
     */
    private void clearBarSelection() {
        toolBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.l1).setSelected(false);
        findViewById(R.id.a1).setSelected(false);
        findViewById(R.id.T0).setSelected(false);
        findViewById(R.id.W0).setSelected(false);
        findViewById(R.id.Y0).setSelected(false);
        findViewById(R.id.e1).setSelected(false);
        findViewById(R.id.K0).setSelected(false);
        findViewById(R.id.n1).setSelected(false);
        findViewById(R.id.q1).setSelected(false);
    }

    /**
     * Same widths as setCollageViewLayout, and shows the text layer and sticker canvas again; used
     * at start-up and when leaving collage mode.
     */
    private void layoutBottomBars() {
        int containerWidth = (int) (DensityUtil.getScreenWidth(this) / 5.5F * 6);
        findViewById(R.id.I0).getLayoutParams().width = containerWidth;
        int buttonWidth = containerWidth / 6;
        findViewById(R.id.m1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.d1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.b1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.U0).getLayoutParams().width = buttonWidth;
        findViewById(R.id.X0).getLayoutParams().width = buttonWidth;
        findViewById(R.id.M0).getLayoutParams().width = buttonWidth;
        findViewById(R.id.f1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.Z0).getLayoutParams().width = buttonWidth;
        findViewById(R.id.p1).getLayoutParams().width = buttonWidth;
        findViewById(R.id.r1).getLayoutParams().width = buttonWidth;
        textStickerView.setVisibility(View.VISIBLE);
        stickerCanvas.setVisibility(View.VISIBLE);
    }

    /**
     * Each call flips portraitLayout. While it is true the frame takes the picture's shape inside
     * screen width by canvasSize: with 1080 and 1770 the limit ratio is 0.61, so 0.5 gives 885 x
     * 1770 and 0.75 gives 1080 x 1440. While it is false the frame goes back to a square of the
     * smaller of the two sizes.
     */
    private void updateFrameSize() {
        int screenWidth = DensityUtil.getScreenWidth(this);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
        if (!portraitLayout) {
            if (canvasSize > screenWidth) {
                frameParams.width = screenWidth;
                frameParams.height = screenWidth;
            } else {
                frameParams.width = canvasSize;
                frameParams.height = canvasSize;
            }
            portraitLayout = true;
        } else {
            float widthFloat = screenWidth;
            if (aspectRatio < widthFloat / canvasSize) {
                frameParams.width = (int) (canvasSize * aspectRatio);
                frameParams.height = canvasSize;
            } else {
                frameParams.width = screenWidth;
                frameParams.height = (int) (widthFloat / aspectRatio);
            }
            portraitLayout = false;
        }
        sizeView.setLayoutParams(frameParams);
        // The snap layer and sticker canvas take the new frame size, then fitOverlays realigns the
        // text rect.
        FrameLayout.LayoutParams textContainerParams = (FrameLayout.LayoutParams) findViewById(R.id.F0).getLayoutParams();
        textContainerParams.width = frameParams.width;
        textContainerParams.height = frameParams.height;
        FrameLayout.LayoutParams stickerCanvasParams = (FrameLayout.LayoutParams) findViewById(R.id.J1).getLayoutParams();
        stickerCanvasParams.width = frameParams.width;
        stickerCanvasParams.height = frameParams.height;
        fitOverlays(frameParams.width, frameParams.height);
    }

    /**
     * Sizes the snap view, the sticker canvas and the text layer to a w x h page, which sits
     * centred in the work area below the 60dp top bar.
     */
    private void fitOverlays(int w, int h) {
        findViewById(R.id.F0).getLayoutParams().width = w;
        findViewById(R.id.F0).getLayoutParams().height = h;
        findViewById(R.id.J1).getLayoutParams().width = w;
        findViewById(R.id.J1).getLayoutParams().height = h;
        findViewById(R.id.h1).requestLayout();
        int pageLeft = (DensityUtil.getScreenWidth(this) - w) / 2;
        int pageTop = DensityUtil.dip2px(this, 60.0f) + (canvasSize - h) / 2;
        textStickerView.setTextRect(new RectF(pageLeft, pageTop, pageLeft + w, pageTop + h));
    }

    /**
     * Opens the sticker chooser sliding in from the left over 300 ms. Cancel slides it out and
     * closes the panels when that animation ends; a choice does the same and then adds the
     * stickers.
     */
    public void openStickerPanel() {
        hidePanels(true);
        stickerBar = new FaceStickerNewBarView(SnapLibFaceActivity.this);
        ISShowTextStickerView stickerView = (ISShowTextStickerView) textStickerView.getShowTextView();
        stickerCanvas.setStickerCallBack(stickerView);
        stickerView.setStickerCanvasView(stickerCanvas);
        // The chooser is told how many stickers the text layer already holds.
        stickerBar.setCurStickerCount(stickerView.getStickerCount());
        stickerBar.setOnStickerNewChooseListener(new FaceStickerNewBarView.StickerChooseListener() {
            @Override
            public void onCancel() {
                TranslateAnimation exitAnim = new TranslateAnimation(0.0f, -DensityUtil.getScreenWidth(SnapLibFaceActivity.this), 0.0f, 0.0f);
                exitAnim.setDuration(300);
                exitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hidePanels(true);
                    }
                });
                stickerBar.startAnimation(exitAnim);
            }

            @Override
            public void onChoose(List<WBRes> selected) {
                // onCancel runs first, so the chooser starts sliding out while stickers load.
                onCancel();
                if (selected.size() == 0) {
                    return;
                }
                if (sizeView != null) {
                    addStickers(selected);
                }
            }
        });
        stickerHost.addView(stickerBar);
        TranslateAnimation enterAnim = new TranslateAnimation(-DensityUtil.getScreenWidth(this), 0.0f, 0.0f, 0.0f);
        enterAnim.setDuration(300);
        stickerBar.startAnimation(enterAnim);
    }

    /**
     * Toggles the tag bar. Opening it hides the back and save views and clears the input unless
     * forceReset is true, which keeps text copied in from a selected snap.
     */
    public void openTagBar(boolean forceReset) {
        if (tagBar != null) {
            resetBottomBar();
        } else {
            resetBottomBar();
            tagActive = true;
            tagBar = new TagNewBarView(SnapLibFaceActivity.this, textInput, inputManager);
            findViewById(R.id.P0).setVisibility(View.GONE);
            findViewById(R.id.k1).setVisibility(View.GONE);
            tagInputActive = true;
            if (!forceReset) {
                clearEditText();
            }
            tagBar.setOnTagNewListener(new TagNewBarView.OnTagNewListener() {
                @Override
                public void onTagEdit() {
                    showTextInput(false);
                }

                @Override
                public void onTagFinished() {
                    tagBar.dismiss();
                    hideTextInput();
                    showSnapPrompt();
                    resetBottomBar();
                }
            });
            tagContainer.addView(tagBar);
            tagContainer.setVisibility(View.VISIBLE);
            tagBar.show();
        }
    }

    /**
     * Sets the snap text and background colours before showing the input and keyboard.
     */
    public void showTextInput(boolean overlay) {
        snapView.setSnapTextColor(android.graphics.Color.WHITE);
        snapView.setSnapBackgroundColor(android.graphics.Color.parseColor("#88000000"));
        textInput.setVisibility(View.VISIBLE);
        showKeyboard(overlay);
    }

    /**
     * fullscreen=true also clears the input. The input is made focusable and focused before
     * showSoftInput, which needs a focused view.
     */
    public void showKeyboard(boolean fullscreen) {
        if (fullscreen) {
            textInput.setText("");
        }
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
        textInput.requestFocus();
        inputManager.showSoftInput(textInput, 0);
    }

    /**
     * Non-empty input becomes a new snap text; the input then loses focus and hides, and the
     * keyboard closes if the input method is active.
     */
    public void hideTextInput() {
        if (!(textInput.getText().toString() == null || textInput.getText().toString().equals(""))) {
            snapView.addSnapText(textInput.getText());
        }
        textInput.setFocusable(false);
        textInput.setFocusableInTouchMode(false);
        textInput.setVisibility(View.INVISIBLE);
        tagInputActive = false;
        if (inputManager != null && inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(textInput.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results whose result code equals REQ_SELECT_IMG_MORE are processed; the "uris"
        // extra holds the picks as strings.
        if (resultCode == REQ_SELECT_IMG_MORE) {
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
            // selectedUris is replaced by the new picks, and a separate list is handed to the
            // loader.
            selectedUris.clear();
            List<Uri> chosenUris = new ArrayList<>();
            for (int i = 0; i < uriStrings.size(); i++) {
                selectedUris.add(Uri.parse(uriStrings.get(i)));
                chosenUris.add(Uri.parse(uriStrings.get(i)));
            }
            // The collage's current images are released before the new ones load.
            if (collageView != null) {
                collageView.releaseImages();
            }
            // Pictures are cropped to the size SizeConfig gives for the number the template needs.
            BitmapLoader.load(this, chosenUris, SizeConfig.getCropSize(this, collageView.getTotalNeedBitmapCount()), new BitmapLoader.BitmapLoadCallback() {
                @Override
                public void onBitmapCropStart() {
                    showProcessDialog();
                }

                @Override
                public void onBitmapCropSuccess(List<Bitmap> croppedBitmaps) {
                    if (bitmapList == null) {
                        bitmapList = new ArrayList<>();
                    }
                    int oldCount = bitmapList.size();
                    // The frame bitmap, the source and the old list entries are freed before the
                    // new bitmaps take their place.
                    if (sizeView != null) {
                        sizeView.releaseBitmap();
                    }
                    recycleBitmap(sourceBitmap);
                    for (int i = 0; i < oldCount; i++) {
                        recycleBitmap(bitmapList.remove(0));
                    }
                    bitmapList.clear();
                    bitmapList.addAll(croppedBitmaps);
                    // An empty result only closes the dialog.
                    if (bitmapList == null || bitmapList.size() < 1) {
                        dismissProcessDialog();
                        return;
                    }
                    // With a single picture, templates are rebuilt to its size, or by count alone
                    // when its width is not positive.
                    if (bitmapList.size() == 1) {
                        if (croppedBitmaps.get(0) != null && croppedBitmaps.get(0).getWidth() > 0) {
                            templateManager = new CollageTemplateProvider(SnapLibFaceActivity.this, bitmapList.size(), croppedBitmaps.get(0).getWidth(), croppedBitmaps.get(0).getHeight());
                        } else {
                            templateManager = new CollageTemplateProvider(SnapLibFaceActivity.this, bitmapList.size());
                        }
                        if (templateList != null) {
                            templateList.setManager(templateManager);
                        }
                    }
                    withTemplateAndCollage();
                    dismissProcessDialog();
                }

                @Override
                public void onBitmapCriopFaile() {
                    dismissProcessDialog();
                }
            });
        }
    }

    /**
     * Closes panels. When t1 holds the adjust panel, only that is removed and everything else
     * stays. Otherwise five single-mode views are shown or hidden by collageMode, the overlay
     * hidden, S0 shown, and every bar disposed with its field nulled, so each opener's toggle
     * check then sees it closed.
     */
    private void hidePanels(boolean clearContent) {
        if (((FrameLayout) findViewById(R.id.t1)).getChildCount() > 0) {
            ((FrameLayout) findViewById(R.id.t1)).removeAllViews();
            return;
        }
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
        panelOverlay.setVisibility(View.INVISIBLE);
        findViewById(R.id.S0).setVisibility(View.VISIBLE);
        // With clearContent false, views already in panelHost stay attached.
        if (clearContent) {
            panelHost.removeAllViews();
            resetParentLayout();
        }
        clearStrawMode();
        if (borderBar != null) {
            borderBar.releaseAdapter();
            borderBar = null;
        }
        if (editBar != null) {
            editBar = null;
        }
        if (filterBar != null) {
            filterBar.dispose();
            filterBar = null;
        }
        if (adjustBar != null) {
            adjustBar.release();
            adjustBar = null;
        }
        if (templateList != null) {
            templateList.dispose();
            templateList = null;
        }
        if (templateAdjust != null) {
            templateAdjust = null;
        }
        filterPanelOpen = false;
        if (bgGroupBar != null) {
            bgGroupBar.dispose();
            bgGroupBar = null;
        }
        if (stickerBar != null) {
            stickerHost.removeAllViews();
            stickerBar.release();
            stickerBar = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else if (stickerBar != null) {
            stickerHost.removeAllViews();
            stickerBar.release();
            stickerBar = null;
            return true;
        } else {
            onBackPressedAction();
            return true;
        }
    }

    protected void onBackPressedAction() {
        finish();
    }

    @Override
    protected void onPause() {
        if (templateList == null) {
            panelHost.removeAllViews();
            hidePanels(true);
        }
        if (borderBar != null) {
            borderBar.releaseAdapter();
            borderBar = null;
        }
        if (editBar != null) {
            editBar = null;
        }
        if (pausedResize) {
            if (sizeView != null) {
                sizeView.releaseBitmap();
            }
            pausedResize = false;
        }
        System.gc();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeFlag) {
            resumeFlag = false;
        }
        if (templateList == null) {
            resetParentLayout();
        }
        if (selectParentOnResume) {
            findViewById(R.id.p1).setSelected(true);
            selectParentOnResume = false;
        }
    }

    /**
     * Passes the saved Uri as the "uri" extra; resultBitmap is recycled whether or not the screen
     * was started.
     */
    public void launchShareActivity() {
        if (savedUri != null) {
            Intent shareIntent = new Intent(SnapLibFaceActivity.this, shareActivityClass);
            shareIntent.putExtra("uri", savedUri);
            startActivity(shareIntent);
        }
        recycleBitmap(resultBitmap);
    }

    @Override
    protected void onDestroy() {
        lastTemplateView = null;
        hidePanels(true);
        if (SelectedImages.shouldRecycle() && sourceBitmap != null) {
            recycleBitmap(sourceBitmap);
        }
        sourceBitmap = SelectedImages.getBitmap();
        if (sourceBitmap != null) {
            SelectedImages.setBitmap(null);
            recycleBitmap(sourceBitmap);
        }
        recycleBitmap(resultBitmap);

        if (bgBar != null) {
            ((FrameLayout) findViewById(R.id.Q0)).removeAllViews();
            bgBar.dispose();
            bgBar = null;
        }
        panelHost.removeAllViews();
        if (borderBar != null) {
            borderBar.releaseAdapter();
            borderBar = null;
        }
        if (editBar != null) {
            editBar = null;
        }
        if (sizeView != null) {
            sizeView.destroy();
            clearStrawMode();
        }
        if (textStickerView != null) {
            textStickerView.clearViews();
            textStickerView = null;
        }
        if (stickerBar != null) {
            stickerBar.release();
            stickerBar = null;
        }
        if (collageView != null) {
            collageView.destroy();
            collageView.clearViews();
            if (collageView.bmps != null) {
                for (int i = 0; i < collageView.bmps.size(); i++) {
                    Bitmap cachedB = collageView.bmps.get(i);
                    if (cachedB != null && !cachedB.isRecycled()) {
                        cachedB.recycle();
                    }
                }
            }
        }
        if (selectedUris != null) {
            selectedUris.clear();
        }
        if (bitmapList != null) {
            int count = bitmapList.size();
            for (int i = 0; i < count; i++) {
                recycleBitmap(bitmapList.remove(0));
            }
        }
        SelectedImages.items.clear();
        System.gc();
        super.onDestroy();
    }

    /**
     * Slides a view up from offset dp below to its place, e.g. 90 dp is 270 px at density 3.
     */
    private TranslateAnimation getTranslateAnimation(int offset, int duration) {
        int pixelOffset = DensityUtil.dip2px(this, offset);
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, pixelOffset, 0.0f);
        anim.setDuration(duration);
        return anim;
    }

    private TranslateAnimation getTranslateAnimation(int offset) {
        return getTranslateAnimation(offset, 200);
    }

    /**
     * Records an effect as used; nothing in this class passes false.
     */
    private void markEffect(UsedEffectType effect) {
        updateEffectFlags(effect, true);
    }

    /**
     * In the crop callback the dialog closes and the new source is shown without being added to
     * bitmapList again; a failed load finishes the screen.
     */
    private void decodeImage(final Uri uri, int maxSize) {
        BitmapCropper.crop(this, uri, maxSize, new OnBitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                dismissProcessDialog();
                Log.i("SquareMaker", "Reload Src Bitmap");
                sourceBitmap = bitmap;
                if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                    finish();
                } else {
                    sizeView.setPictureImageBitmap(sourceBitmap, false);
                    if (sourceBitmap.getWidth() != sourceBitmap.getHeight()) {
                        squareCrop = true;
                    }
                }
            }
        });
    }

    public void openTagBarFromSticker() {
        openTagBar(true);
    }

    public void markSnapPopupShown() {
        PrefsStore.putValue(this, "bestsquare_popup_snap_flag", "snap_popup_flag", "1");
    }

    /**
     * True only when the stored value is exactly "1"; a missing value gives false.
     */
    public boolean isSnapPopupShown() {
        String flag = PrefsStore.getValue(this, "bestsquare_popup_snap_flag", "snap_popup_flag");
        if (flag == null) {
            return false;
        }
        return flag.compareTo("1") == 0;
    }

    /**
     * Looks up one MediaStore image row by id and copies its id, bucket, path, date added and
     * orientation. No matching row gives null, and any exception, including one from a null
     * cursor, also gives null; the cursor is closed on every path.
     */
    public ImageMediaItem queryImageMedia(int imageId) {
        ImageMediaItem mediaItem = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            String[] projection = {"_id", "_data", "datetaken", "bucket_id", "bucket_display_name", "orientation", "_size", "date_added", "date_modified"};
            StringBuffer selection = new StringBuffer();
            // For id 42 the selection reads "(_id = 42)"; since imageId is an int, only digits and
            // a sign can appear.
            selection.append("(").append("_id").append(" = ").append("" + imageId).append(")");
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection.toString(), null, null);
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndexOrThrow("_id");
                int bucketIdColumn = cursor.getColumnIndex("bucket_id");
                int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
                int dataColumn = cursor.getColumnIndexOrThrow("_data");
                int dateAddedColumn = cursor.getColumnIndexOrThrow("date_added");
                int orientationColumn = cursor.getColumnIndexOrThrow("orientation");
                mediaItem = new ImageMediaItem();
                mediaItem.setId(cursor.getString(idColumn));
                mediaItem.setBucketId(cursor.getString(bucketIdColumn));
                mediaItem.setBucketDisplayName(cursor.getString(bucketNameColumn));
                mediaItem.setPath(cursor.getString(dataColumn));
                mediaItem.setDateAdded(cursor.getLong(dateAddedColumn));
                mediaItem.setOrientation(cursor.getInt(orientationColumn));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaItem;
    }

    /**
     * Slots: 0 adjust, 1 colourful background, 2 edit, 3 fill scale, 4 frame, 5 frosted glass, 6
     * gradient, 7 shadow, 8 straw, 9 text, 10 mosaic, 11 transparent, 12 filter. Setting one
     * background slot (1, 5, 6, 8 or 10) true clears the other four, and 7 and 11 clear each
     * other.
     */
    private void updateEffectFlags(UsedEffectType effect, boolean used) {
        switch (effect) {
            case CLEANALLEFFECT:
                // CLEANALLEFFECT walks all 15 slots setting each false, then returns.
                int i = 0;
                while (true) {
                    if (i >= effectFlags.length) {
                        return;
                    }
                    effectFlags[i] = false;
                    i++;
                }
            case ADJUSTEFFECT:
                effectFlags[0] = used;
                return;
            case COLORFULBACKGROUNDEFFECT:
                effectFlags[1] = used;
                if (used) {
                    effectFlags[5] = false;
                    effectFlags[6] = false;
                    effectFlags[8] = false;
                    effectFlags[10] = false;
                }
                return;
            case EDITEFFECT:
                effectFlags[2] = used;
                return;
            case FILLSCALEEFFECT:
                effectFlags[3] = used;
                return;
            case FRAMEEFFECT:
                effectFlags[4] = used;
                return;
            case FROSTEDGLASSEFFECT:
                effectFlags[5] = used;
                if (used) {
                    effectFlags[1] = false;
                    effectFlags[6] = false;
                    effectFlags[8] = false;
                    effectFlags[10] = false;
                }
                return;
            case GRADIENTEFFECT:
                effectFlags[6] = used;
                if (used) {
                    effectFlags[1] = false;
                    effectFlags[5] = false;
                    effectFlags[8] = false;
                    effectFlags[10] = false;
                }
                return;
            case SHADOWNEFFECT:
                effectFlags[7] = used;
                if (used) {
                    effectFlags[11] = false;
                }
                return;
            case STRAWEFFECT:
                effectFlags[8] = used;
                if (used) {
                    effectFlags[1] = false;
                    effectFlags[5] = false;
                    effectFlags[6] = false;
                    effectFlags[10] = false;
                }
                return;
            case TEXTEFFECT:
                effectFlags[9] = used;
                return;
            case MOSAICEFFECT:
                effectFlags[10] = used;
                if (used) {
                    effectFlags[1] = false;
                    effectFlags[5] = false;
                    effectFlags[6] = false;
                    effectFlags[8] = false;
                }
                return;
            case TRANSPARENT:
                effectFlags[11] = used;
                if (used) {
                    effectFlags[7] = false;
                }
                return;
            case FILTEREFFECT:
                effectFlags[12] = used;
                return;
            default:
                return;
        }
    }
}
