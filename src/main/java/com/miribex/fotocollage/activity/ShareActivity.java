/*
 * Shows the share screen for an image passed by content Uri in the "uri" extra, and lets the user
 * send it to a chosen social app or save it. onCreate reads the extras and builds five share
 * buttons through initView and setupShareButtons; onResume then decodes the Uri into sourceBitmap
 * and fills the preview and the full-screen overlay. A button click goes through
 * ShareClickListener, which maps the button's tag to a package for ShareHelper and stores the
 * choice in PrefsStore. setupShareButtons reads that choice on the next visit to highlight the
 * same button. The shared busy flag blocks overlapping clicks, and onDestroy recycles both bitmaps
 * the activity holds.
 */
package com.miribex.fotocollage.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.face.squarephoto.libcollage.R;
import com.miribex.fotocollage.aibox.AIBoxEffectListActivity;
import com.miribex.fotocollage.application.FotoCollageApplication;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;

import app.rate.RatePrompter;
import app.ads.IntAdPrefs;
import share.ShareHelper;
import prefs.PrefsStore;
import analytics.EventLogger;
import tracking.JsonEventLogger;
import nativead.NativeAd;

import java.util.Date;
import java.util.Locale;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.json.JSONException;
import org.json.JSONObject;

import photo.media.BitmapUtils;

import imagesave.SaveCallback;
import imagesave.ImageSaver;

public class ShareActivity extends FragmentActivityTemplate {

    Bitmap sourceBitmap = null;
    /**
     * Size limit passed to BitmapUtils.scaleBitmap before saving, so the saved file is the scaled
     * copy and not the full decoded image.
     */
    int maxSize = 960;
    String defaultMode = "middle";
    /**
     * Set while a share or save is running; ShareClickListener ignores clicks until the share
     * finishes or a save callback clears it.
     */
    boolean busy = false;
    private long lockUntil = Long.MAX_VALUE;

    Bitmap savedBitmap;
    Bitmap.CompressFormat saveFormat = Bitmap.CompressFormat.PNG;

    /**
     * Labels for the Chinese-locale buttons, assigned in initView just before setupShareButtons
     * reads them.
     */
    String[] shareLabels;
    String selectedTarget = "INSTAGRAM";
    /**
     * Icon order must match shareNames: index i gives the icon, label and tag of button i in
     * setupShareButtons.
     */
    int[] iconIds = {R.drawable.share_icon_ins, R.drawable.share_icon_fb, R.drawable.share_icon_twitter,
            R.drawable.share_icon_whatapp, R.drawable.share_icon_more};

    int[] iconIdsZh = {R.drawable.share_icon_ins, R.drawable.share_icon_fb, R.drawable.share_icon_twitter, R.drawable.share_icon_whatapp, R.drawable
            .share_icon_more,};


    /**
     * Used as both visible label and view tag outside the zh locale, so these exact strings are
     * what the switch in ShareClickListener matches.
     */
    String[] shareNames = {"Instagram", "Facebook", "Twitter", "WhatsApp", "More"};
    String[] shareNamesZh = {"Instagram", "Facebook","Twitter", "WhatsApp",  "More",};

    RelativeLayout firstShareLayout;
    RelativeLayout secondShareLayout;
    RelativeLayout thirdShareLayout;
    RelativeLayout fourthShareLayout;
    RelativeLayout fifthShareLayout;

    ImageView firstShareIcon;
    TextView firstShareLabel;
    ImageView secondShareIcon;
    TextView secondShareLabel;
    ImageView thirdShareIcon;
    TextView thirdShareLabel;
    ImageView fourthShareIcon;
    TextView fourthShareLabel;
    ImageView fifthShareIcon;
    TextView fifthShareLabel;

    View backButton;
    /**
     * Resolved once in initView; each click resets every button to transparentColor and then
     * paints only the tapped one with selectedColor.
     */
    int transparentColor;
    int selectedColor;

    /**
     * The content Uri that gets shared; sourceBitmap is decoded from it only to show the preview
     * and to save.
     */
    Uri imageUri;
    /**
     * The "from" extra; the value "aibox" turns on AI Box analytics and changes where back
     * navigation goes.
     */
    String source;

    /**
     * Supplies the group and name in AI Box Flurry events; it is null when the caller did not pass
     * "ai_material".
     */
    AIEffectBeanMaterial aiMaterial = null;
    boolean previewShown = false;
    private ImageView previewOverlay;

    String itemType="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Intent intent = getIntent();
        // Read before the Uri check, so source is set even if the activity finishes right away.
        source = intent.getStringExtra("from");

        imageUri = (Uri) getIntent().getParcelableExtra("uri");

        // Without a Uri there is nothing to share or preview, so the screen closes before any
        // views are wired.
        if (imageUri == null) {
            finish();
            return;
        }
        aiMaterial = (AIEffectBeanMaterial) intent.getSerializableExtra("ai_material");

        initView();

        IntAdPrefs.incrementShowCount();

        // The rate prompt runs 200 ms later on the main thread, and any exception it throws is
        // swallowed so it cannot crash the share screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    new RatePrompter(false).checkAndShow(ShareActivity.this);
                } catch (Exception e) {

                }
            }
        }, 200);

        loadNativeAd();

        // Report the share page show for AI Box materials
        if ("aibox".equals(source) && aiMaterial != null) {
            FlurryEventUtils.sendFlurryEvent("ai_success_sharepage_" + aiMaterial.getGroup_name(), aiMaterial.getName(), "show");
        }

        // itemType comes from "sItemType" and may be null; it is passed unchanged to
        // JsonEventLogger along with action_Type "share".
        itemType=intent.getStringExtra("sItemType");
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("action_Type","share");
            JsonEventLogger.logItemEvent(this,itemType,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Both colors must be resolved before setupShareButtons runs, because it uses them for the
        // initial highlight.
        transparentColor = getResources().getColor(R.color.transparent);
        selectedColor = getResources().getColor(R.color.share_selected);

        backButton = findViewById(R.id.share_back);
        backButton.setOnClickListener(new BackClickListener());

        // The home button logs analytics, then relaunches the home activity with CLEAR_TOP and
        // SINGLE_TOP. Android then reuses the existing home instance and closes everything above
        // it, including this screen.
        findViewById(R.id.share_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logShareEvent("home");
                EventLogger.logEvent("Share_effect_home");
                Intent intent = new Intent();
                intent.setClass(ShareActivity.this, FotoCollageApplication.homeActivityClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });

        firstShareLayout = (RelativeLayout) findViewById(R.id.share_item_1);
        firstShareLayout.setOnClickListener(new ShareClickListener());

        secondShareLayout = (RelativeLayout) findViewById(R.id.share_item_2);
        secondShareLayout.setOnClickListener(new ShareClickListener());

        thirdShareLayout = (RelativeLayout) findViewById(R.id.share_item_3);
        thirdShareLayout.setOnClickListener(new ShareClickListener());

        fourthShareLayout = (RelativeLayout) findViewById(R.id.share_item_4);
        fourthShareLayout.setOnClickListener(new ShareClickListener());

        fifthShareLayout = (RelativeLayout) findViewById(R.id.share_item_5);
        fifthShareLayout.setOnClickListener(new ShareClickListener());

        firstShareIcon = (ImageView) findViewById(R.id.share_icon_1);
        firstShareLabel = (TextView) findViewById(R.id.share_label_1);
        secondShareIcon = (ImageView) findViewById(R.id.share_icon_2);
        secondShareLabel = (TextView) findViewById(R.id.share_label_2);
        thirdShareIcon = (ImageView) findViewById(R.id.share_icon_3);
        thirdShareLabel = (TextView) findViewById(R.id.share_label_3);
        fourthShareIcon = (ImageView) findViewById(R.id.share_icon_4);
        fourthShareLabel = (TextView) findViewById(R.id.share_label_4);
        fifthShareIcon = (ImageView) findViewById(R.id.share_icon_5);
        fifthShareLabel = (TextView) findViewById(R.id.share_label_5);

        // If sourceBitmap is set, it is scaled to 612 and the scaled copy is recycled right away.
        // The identity check stops this from recycling the source itself when scaleBitmap returns
        // the same object.
        if (sourceBitmap != null) {
            Bitmap bm = BitmapUtils.scaleBitmap(sourceBitmap, 612);
            if (sourceBitmap != bm && bm != null && !bm.isRecycled()) {
                bm.recycle();
            }

        }
        // Must be assigned before setupShareButtons, which picks these labels in the zh locale;
        // otherwise it would read a null array.
        shareLabels = new String[]{"Instagram", "Facebook", "Twitter", "WhatsApp", "More"};
        setupShareButtons();
    }


    /**
     * Saves the image to the Pictures directory under "Foto Grid" in saveFormat (PNG by default)
     * with a progress dialog. busy is cleared only in the async callbacks.
     */
    private void saveImage() {
        Date date = new Date();
        long curTime = date.getTime();
        String outputName = String.valueOf(curTime);
        if (saveFormat == Bitmap.CompressFormat.JPEG) {
            outputName = String.valueOf(curTime);
        }
        showProcessDialog();
        // The scaled bitmap is kept in a field so onDestroy can recycle it after the save
        // finishes.
        savedBitmap = BitmapUtils.scaleBitmap(sourceBitmap, maxSize);
        ImageSaver.saveBitmap(FotoCollageApplication.getAppContext(), savedBitmap, SaveDIR.PICTURES, "Foto Grid", saveFormat, new SaveCallback() {
            @Override
            public void onSaved(Uri uri) {
                dismissProcessDialog();
                Toast.makeText(ShareActivity.this, "Photo saved successfully", Toast.LENGTH_LONG).show();
                ShareActivity.this.busy = false;

            }

            @Override
            public void onFailed(Exception e) {
                dismissProcessDialog();
                ShareActivity.this.busy = false;
                Toast.makeText(ShareActivity.this, "Sorry,Photo Saved Fail", Toast.LENGTH_LONG).show();
            }
        });
    }


    protected class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            backImpl();
        }
    }

    /**
     * Coming from AI Box, this reopens the effect list with CLEAR_TOP, which clears the activities
     * stacked above it. In every case the screen then finishes.
     */
    private void backImpl() {
        if ("aibox".equals(source)) {
            logShareEvent("back");
            Intent intent = new Intent(this, AIBoxEffectListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Handles all five buttons, telling them apart by the tag setupShareButtons put on each
     * layout.
     */
    protected class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Guard against double taps: a second click while a share or save is running is
            // dropped.
            if (busy) return;

            busy = true;


            // Clears the highlight on all five buttons so exactly the tapped one shows
            // selectedColor.
            firstShareLayout.setBackgroundColor(transparentColor);
            secondShareLayout.setBackgroundColor(transparentColor);
            thirdShareLayout.setBackgroundColor(transparentColor);
            fourthShareLayout.setBackgroundColor(transparentColor);
            fifthShareLayout.setBackgroundColor(transparentColor);
            view.setBackgroundColor(selectedColor);
            if (view.getTag() == null) return;
            selectedTarget = view.getTag().toString();

            // "SAVE" hands off to the async save path, which clears busy in its callbacks instead
            // of at the end of this method.
            if (selectedTarget.equals("SAVE")) {
                saveImage();
                return;
            }

            showProcessDialog();

            // The hashtag is set before the switch so every share target gets the same "#"+app
            // name text.
            ShareHelper.setHashtag("#" + getString(R.string.app_name));
            // A null sourceBitmap means onResume could not decode the Uri, so the screen closes
            // instead of sharing.
            if (sourceBitmap == null) {
                finish();
                return;
            } else {
                // The event name is built from the tag, e.g. tag "Twitter" gives "Share_twitter".
                EventLogger.logEvent("Share_"+selectedTarget.toLowerCase());
                // Each named case checks that its app is installed, then passes that app's package
                // to ShareHelper.shareImage with the Uri; otherwise it shows an install toast.
                switch (selectedTarget) {
                    case "Instagram":
                        logShareEvent("instagram");
                        if (ShareHelper.isInstagramInstalled(ShareActivity.this)) {
                            ShareHelper.shareImage(ShareActivity.this, "com.instagram.android", getString(R.string.app_name), "#" + getString(R.string.app_name), imageUri);
                        } else {
                            Toast.makeText(ShareActivity.this, "Need Install Instagram!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "Facebook":
                        logShareEvent("facebook");
                        if (ShareHelper.isFacebookInstalled(ShareActivity.this)) {
                            ShareHelper.shareImage(ShareActivity.this, "com.facebook.katana", getString(R.string.app_name), "#" + getString(R.string.app_name), imageUri);
                        } else {
                            Toast.makeText(ShareActivity.this, "Need Install Facebook!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "Twitter":
                        logShareEvent("twitter");
                        if (ShareHelper.isTwitterInstalled(ShareActivity.this)) {
                            ShareHelper.shareImage(ShareActivity.this, "com.twitter.android", getString(R.string.app_name), "#" + getString(R.string.app_name), imageUri);
                        } else {
                            Toast.makeText(ShareActivity.this, "Need Install Twitter!", Toast.LENGTH_LONG).show();
                        }

                        break;
                    case "WhatsApp":
                        logShareEvent("whatsapp");
                        if (ShareHelper.isWhatsAppInstalled(ShareActivity.this)) {
                            ShareHelper.shareImage(ShareActivity.this, "com.whatsapp", getString(R.string.app_name), "#" + getString(R.string.app_name), imageUri);
                        } else {
                            Toast.makeText(ShareActivity.this, "Need Install WhatsApp!", Toast.LENGTH_LONG).show();
                        }

                        break;
                    case "LINE":
                        logShareEvent("line");
                        if (ShareHelper.isLineInstalled(ShareActivity.this)) {
                            ShareHelper.shareImage(ShareActivity.this, "jp.naver.line.android", getString(R.string.app_name), "#" + getString(R.string.app_name), imageUri);
                        } else {
                            Toast.makeText(ShareActivity.this, "Need Install Line!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "WEIBO":
                        logShareEvent("weibo");
                        if (ShareHelper.isWeiboInstalled(ShareActivity.this)) {
                            ShareHelper.shareImage(ShareActivity.this, "com.sina.weibo", getString(R.string.app_name), "#" + getString(R.string.app_name), imageUri);
                        } else {
                            Toast.makeText(ShareActivity.this, "Need Install Weibo!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "TUMBLR":
                        logShareEvent("tumblr");
                        if (ShareHelper.isTumblrInstalled(ShareActivity.this)) {
                            ShareHelper.shareImage(ShareActivity.this, "com.tumblr", getString(R.string.app_name), "#" + getString(R.string.app_name), imageUri);
                        } else {
                            Toast.makeText(ShareActivity.this, "Need Install Tumblr!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "QZONE":
                        logShareEvent("qzone");
                        if (ShareHelper.isQzoneInstalled(ShareActivity.this)) {
                            ShareHelper.shareImage(ShareActivity.this, "com.qzone", getString(R.string.app_name), "#" + getString(R.string.app_name), imageUri);
                        } else {
                            Toast.makeText(ShareActivity.this, "Need Install Qzone!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "QQ":
                        logShareEvent("qq");
                        if (ShareHelper.isQQInstalled(ShareActivity.this)) {
                            ShareHelper.shareImage(ShareActivity.this, "com.tencent.mobileqq", getString(R.string.app_name), "#" + getString(R.string.app_name), imageUri);
                        } else {
                            Toast.makeText(ShareActivity.this, "Need Install QQ!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case "More":
                        logShareEvent("more");
                        // "More" passes no package, so ShareHelper is not tied to one target app.
                        ShareHelper.shareImage(ShareActivity.this, null, getString(R.string.app_name), "#" + getString(R.string.app_name), imageUri);
                        break;
                    default:
                        break;

                }
            }


            // Share calls return at once, so the dialog is dismissed and busy cleared here in the
            // same click.
            dismissProcessDialog();
            busy = false;


            // Stores the chosen tag even when the app was missing; setupShareButtons reads it on
            // the next visit to highlight that button.
            PrefsStore.putString(FotoCollageApplication.getAppContext(), "Setting", "ImgShareApp", selectedTarget);
        }
    }

    /**
     * Fills the five fixed button slots from the icon, label and tag arrays for the current
     * locale, then highlights the slot whose tag equals the stored or default target.
     */
    private void setupShareButtons() {

        int[] iconIds_select = iconIds;
        String[] labels = shareNames;
        String[] tags = shareNames;
        // For a "zh" language the Zh icon and tag arrays and shareLabels are used; since they hold
        // the same five names, tags still match the switch cases.
        if (Locale.getDefault().getLanguage().compareTo("zh") == 0) {
            iconIds_select = iconIdsZh;
            labels = shareLabels;
            tags = shareNamesZh;
        }
        // Every slot is first reset to blank, invisible and unhighlighted, so a slot not filled
        // below stays empty.
        firstShareLayout.setBackgroundColor(transparentColor);
        secondShareLayout.setBackgroundColor(transparentColor);
        thirdShareLayout.setBackgroundColor(transparentColor);
        fourthShareLayout.setBackgroundColor(transparentColor);
        fifthShareLayout.setBackgroundColor(transparentColor);

        firstShareIcon.setVisibility(View.INVISIBLE);
        firstShareLabel.setText("");
        secondShareIcon.setVisibility(View.INVISIBLE);
        secondShareLabel.setText("");
        thirdShareIcon.setVisibility(View.INVISIBLE);
        thirdShareLabel.setText("");
        fourthShareIcon.setVisibility(View.INVISIBLE);
        fourthShareLabel.setText("");
        fifthShareIcon.setVisibility(View.INVISIBLE);
        fifthShareLabel.setText("");


        // A stored choice replaces the field default only when present; a null result keeps
        // "INSTAGRAM".
        String storedTarget = PrefsStore.getString(FotoCollageApplication.getAppContext(), "Setting", "ImgShareApp");
        if (storedTarget != null) {
            selectedTarget = storedTarget;
        }

        Bitmap itemBitmap;
        // The count comes from iconIds while the icons come from iconIds_select; both hold five
        // entries, so all five blocks run.
        int len = iconIds.length;

        Resources resources = getResources();
        if (len > 0) {
            itemBitmap = BitmapUtils.decodeResource(resources, iconIds_select[0], 100);
            firstShareIcon.setImageBitmap(itemBitmap);
            firstShareIcon.setVisibility(View.VISIBLE);
            firstShareLabel.setText(labels[0]);
            firstShareLayout.setTag(tags[0]);
            // Exact, case-sensitive match: a stored "Facebook" highlights the second slot.
            if (selectedTarget.compareTo(tags[0]) == 0) {
                firstShareLayout.setBackgroundColor(selectedColor);
            }
        }
        if (len > 1) {
            itemBitmap = BitmapUtils.decodeResource(resources, iconIds_select[1], 100);
            secondShareIcon.setImageBitmap(itemBitmap);
            secondShareIcon.setVisibility(View.VISIBLE);
            secondShareLabel.setText(labels[1]);
            secondShareLayout.setTag(tags[1]);
            if (selectedTarget.compareTo(tags[1]) == 0) {
                secondShareLayout.setBackgroundColor(selectedColor);
            }
        }
        if (len > 2) {
            itemBitmap = BitmapUtils.decodeResource(resources, iconIds_select[2], 100);
            thirdShareIcon.setImageBitmap(itemBitmap);
            thirdShareIcon.setVisibility(View.VISIBLE);
            thirdShareLabel.setText(labels[2]);
            thirdShareLayout.setTag(tags[2]);
            if (selectedTarget.compareTo(tags[2]) == 0) {
                thirdShareLayout.setBackgroundColor(selectedColor);
            }
        }
        if (len > 3) {
            itemBitmap = BitmapUtils.decodeResource(resources, iconIds_select[3], 100);
            fourthShareIcon.setImageBitmap(itemBitmap);
            fourthShareIcon.setVisibility(View.VISIBLE);
            fourthShareLabel.setText(labels[3]);
            fourthShareLayout.setTag(tags[3]);
            if (selectedTarget.compareTo(tags[3]) == 0) {
                fourthShareLayout.setBackgroundColor(selectedColor);
            }
        }

        if (len > 4) {
            itemBitmap = BitmapUtils.decodeResource(resources, iconIds_select[4], 100);
            fifthShareIcon.setImageBitmap(itemBitmap);
            fifthShareIcon.setVisibility(View.VISIBLE);
            fifthShareLabel.setText(labels[4]);
            fifthShareLayout.setTag(tags[4]);
            if (selectedTarget.compareTo(tags[4]) == 0) {
                fifthShareLayout.setBackgroundColor(selectedColor);
            }
        }
    }

    /**
     * Recycles both bitmaps this activity owns and nulls the fields before the superclass
     * teardown, so nothing here draws a recycled bitmap again.
     */
    @Override
    protected void onDestroy() {
        if (savedBitmap != null && !savedBitmap.isRecycled()) {
            savedBitmap.recycle();
        }
        savedBitmap = null;

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        super.onDestroy();
    }

    /**
     * Back first closes whichever of the like, rate or feedback panels is visible, in that order,
     * and each one takes a separate press. Only after that does AI Box navigation or the default
     * back run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // findViewById is checked for null because these panels may not be in this layout.
            if (findViewById(R.id.layout_like) != null && View.VISIBLE == findViewById(R.id.layout_like).getVisibility()) {
                findViewById(R.id.layout_like).setVisibility(View.GONE);
                return true;
            }

            if (findViewById(R.id.layout_rate) != null && View.VISIBLE == findViewById(R.id.layout_rate).getVisibility()) {
                findViewById(R.id.layout_rate).setVisibility(View.GONE);
                return true;
            }
            if (findViewById(R.id.layout_feedback) != null && View.VISIBLE == findViewById(R.id.layout_feedback).getVisibility()) {
                findViewById(R.id.layout_feedback).setVisibility(View.GONE);
                EventLogger.logEvent("rate_feedback_back");
                return true;
            }

            // For AI Box, back goes through backImpl so the effect list is reopened instead of
            // just popping this screen.
            if ("aibox".equals(source)) {
                backImpl();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Decodes the image here and not in onCreate, and only while sourceBitmap is null, so coming
     * back from a share app does not decode it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (imageUri == null) {
            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
            return;
        }

        if (sourceBitmap == null) {
            try {
                // MediaStore decodes the full image from the Uri; any failure, such as a missing
                // file or running out of memory, ends in the toast below.
                sourceBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                ((ImageView) findViewById(R.id.share_preview)).setImageBitmap(sourceBitmap);
                // Tapping the small preview shows the full-screen overlay, and tapping the overlay
                // hides it again; previewShown follows that state.
                findViewById(R.id.share_preview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewOverlay.setVisibility(View.VISIBLE);
                        previewShown = true;
                    }
                });
                // The overlay is looked up before any click can happen, so the preview listener
                // above can use it safely.
                previewOverlay = (ImageView) findViewById(R.id.share_preview_full);
                previewOverlay.setImageBitmap(sourceBitmap);
                previewOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewOverlay.setVisibility(View.GONE);
                        previewShown = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Report a share page action (AI Box materials only)
    private void logShareEvent(String target) {
        try {
            // Any exception from the analytics call is swallowed so logging cannot break
            // navigation or sharing.
            if ("aibox".equals(source) && aiMaterial != null) {
                FlurryEventUtils.sendFlurryEvent("ai_success_sharepage_" + aiMaterial.getGroup_name(), aiMaterial.getName(), target);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the "share_native" ad slot into the native_ad_container frame.
     */
    private void loadNativeAd() {
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.native_ad_container);
        new NativeAd("share_native", this, adContainer).load();
    }
}
