/*
 * Drives the collage editor end to end. It opens CollageCommonActivity with two solid-colour
 * photos, clicks through the template, ratio, background, border, filter, text and sticker tools,
 * and reads pixels of the rendered output to check each change. open writes the photos as PNGs,
 * starts the activity with the extras the picker sends, and waits until the TemplateView holds its
 * bitmaps; output renders the collage at 200 pixels. The save tests poll for the ShareActivity
 * intent and check the save interstitial's daily count.
 */
package com.miribex.fotocollage.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.miribex.face.squarephoto.libcollage.R;
import com.miribex.face.squarephoto.libcollage.view.TemplateView;
import com.miribex.libfotosquare.widget.label.InstaTextView2;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.SaveAdPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageCommonActivityTest {
    private CollageCommonActivity activity;
    private TemplateView view;

    /**
     * Writes a 60 by 60 bitmap of one colour as a PNG in the cache directory and returns its file
     * URI as a string, the form the uris extra carries.
     */
    private static String photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** Opens the editor as the collage picker does, with a red and a blue photo. */
    private void open() throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        uris.add(photo("red.png", Color.RED));
        uris.add(photo("blue.png", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageCommonActivity.class)
                .putStringArrayListExtra("uris", uris).putExtra("shareActivity", ShareActivity.class).putExtra("sItemType", "collage");
        activity = Robolectric.buildActivity(CollageCommonActivity.class, intent).setup().get();
        view = activity.findViewById(R.id.templateView);
        // The photos arrive asynchronously, so this waits up to 300 rounds of 10 ms for bmps, then
        // idles once more so that work posted after they arrive also runs.
        for (int i = 0; i < 300 && view.bmps == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
    }

    private Bitmap output() {
        Bitmap[] out = new Bitmap[1];
        // out[0] is read straight after the call, so the callback has to run before getOutputImage
        // returns.
        view.getOutputImage(200, b -> out[0] = b);
        return out[0];
    }

    @Test
    public void thePhotosFillTheFirstTemplateAndAnotherTemplateRelaysThem() throws Exception {
        open();
        assertEquals(2, view.bmps.size());
        Bitmap out = output();
        // With the first template, the red photo fills the left half and the blue the right:
        // (50,100) and (150,100) in the 200-pixel output.
        assertEquals(Color.RED, out.getPixel(50, 100));
        assertEquals(Color.BLUE, out.getPixel(150, 100));

        activity.findViewById(R.id.templateImageview).performClick();
        ViewGroup list = activity.findViewById(R.id.ly_sub_function);
        // The template list's first row sits three levels down in the sub-function panel, and
        // child 1 is the second template.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0);
        row.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        out = output();
        // That template stacks the photos: red on top at (100,50), blue below at (100,150).
        assertEquals(Color.RED, out.getPixel(100, 50));
        assertEquals(Color.BLUE, out.getPixel(100, 150));

        // Ratio 3:4 reshapes the collage.
        activity.findViewById(R.id.ratioImageview).performClick();
        ViewGroup ratios = (ViewGroup) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Child 2 of the ratio row is 3:4; width times 4 and height times 3 must agree within 4 to
        // allow for rounding, so 300 by 400 gives 1200 against 1200.
        ratios.getChildAt(2).performClick();
        assertTrue(Math.abs(view.getLayoutParams().width * 4 - view.getLayoutParams().height * 3) < 4);
    }

    @Test
    public void backgroundBorderFilterAndTextChangeTheCollage() throws Exception {
        open();
        activity.findViewById(R.id.blurImageview).performClick();
        // After the blur tool is opened, swatch 5 makes the corner pixel (1,1) white.
        activity.findViewById(R.id.imageView_swatch5).performClick();
        assertEquals(Color.WHITE, output().getPixel(1, 1));
        activity.findViewById(R.id.backgroundImageview).performClick();
        ViewGroup groups = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ly_sub_function)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) groups.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        // The second background of the first group turns the corner black.
        assertEquals(Color.BLACK, output().getPixel(1, 1));
        activity.findViewById(R.id.adjustImageview).performClick();
        ((SeekBar) activity.findViewById(R.id.seekBarOuter)).setProgress(0);
        // With the outer border at 0, the left photo reaches the corner, so (1,1) reads red.
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.RED, output().getPixel(1, 1));

        // A tap on the left photo opens its editor bar; the first filter after "Original" cools it.
        ViewGroup cells = view;
        // Child 0 of the TemplateView is the left photo's cell.
        cells.getChildAt(0).performClick();
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ly_photoeditor)).getChildAt(0);
        ViewGroup filters = (ViewGroup) ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getChildAt(0);
        filters.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        int cooled = output().getPixel(50, 100);
        // Pure red, 255, drops to between 200 and 240 under the cooling filter.
        assertTrue(Color.red(cooled) < 240 && Color.red(cooled) > 200);

        // Text opens the text editor over the collage.
        activity.findViewById(R.id.textImageview).performClick();
        shadowOf(getMainLooper()).idle();
        // closeEditors returns true, which shows a text editor was open.
        assertTrue(((InstaTextView2) activity.findViewById(R.id.instaTextView)).closeEditors());
    }

    @Test
    public void aTappedStickerJoinsTheCollage() throws Exception {
        open();
        activity.findViewById(R.id.stickerImageview).performClick();
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.square_sticker_bar)).getChildAt(0);
        shadowOf(getMainLooper()).idle();
        // The grid is measured and laid out by hand at 320 by 400 so that its first item view
        // exists and can be tapped.
        RecyclerView grid = (RecyclerView) bar.getChildAt(1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 400);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();
        // One tap adds exactly one sticker.
        assertEquals(1, view.getStickerCount());
    }

    /** Taps save and returns the Intent of the share screen it opens. */
    private Intent save() throws Exception {
        activity.findViewById(R.id.vOk).performClick();
        Intent next = null;
        // Polls up to 300 rounds of 10 ms for the share intent and returns null if none is
        // started.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void saveOpensTheShareScreenWithTheSavedUri() throws Exception {
        open();
        Intent next = save();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The share intent carries the saved image as the uri extra and passes sItemType along.
        assertNotNull(next.getParcelableExtra("uri"));
        assertEquals("collage", next.getStringExtra("sItemType"));
    }

    @Test
    public void theSecondSaveShowsTheSaveInterstitial() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        app.rate.RatePrompter.canShow = false; // a due rate prompt would take the save ad's place
        open();
        Robolectric.buildActivity(ShareActivity.class, save()).setup();
        // The first save only builds the share screen and leaves the count at 0.
        assertEquals(0, SaveAdPolicy.getDailyCount());
        Thread.sleep(1100); // the save button takes one tap a second
        Robolectric.buildActivity(ShareActivity.class, save()).setup();
        shadowOf(getMainLooper()).idle();
        // The second save, more than a second later, shows the interstitial, and the count becomes
        // 1.
        assertEquals(1, SaveAdPolicy.getDailyCount());
    }

    @Test
    public void theBarsCloseClosesTheOpenPanel() throws Exception {
        open();
        activity.findViewById(R.id.templateImageview).performClick();
        ViewGroup panel = activity.findViewById(R.id.ly_sub_function);
        // Opening the template tool puts exactly one child in the panel, and the close button
        // removes it.
        assertEquals(1, panel.getChildCount());
        activity.findViewById(R.id.closeImageview).performClick();
        assertEquals(0, panel.getChildCount());
    }

    @Test
    public void anEmptyCropClosesTheProgress() throws Exception {
        open();
        activity.onBitmapCropStart();
        shadowOf(getMainLooper()).idle();
        activity.onBitmapCropSuccess(new ArrayList<>());
        shadowOf(getMainLooper()).idle();
        // After a crop that returns no bitmaps, the progress fragment tagged DownloadingProgress
        // must be gone.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DownloadingProgress"));
    }
}
