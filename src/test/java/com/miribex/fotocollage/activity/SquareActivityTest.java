/*
 * Runs the square editor end to end. A photo is written to the cache dir and picked in the square
 * picker through a fake media store, and the editor is built from the intent that pick started.
 * Native graphics mode and a fixed 360x640 dp screen make drawing real, so tests read pixels from
 * the editor's output, a collage's output or the saved file and compare them with the photo's
 * known red and blue halves. Work the editor finishes later (loading, collage picks, saving) is
 * waited on by polling: sleep 50 ms, idle the main looper, and repeat up to 100 times. Intents
 * that pass between activities are sent through a Parcel first. Saving ends in the share screen,
 * and its "uri" extra is read back through the content resolver.
 */
package com.miribex.fotocollage.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.miribex.fotocollage.R;
import com.miribex.libfotosquare.collage.CollageMultiPhotoSelectorActivity;
import com.miribex.libfotosquare.collage.view.TemplateView;
import com.miribex.libfotosquare.view.SizeViewRename;
import com.miribex.libfotosquare.widget.SquareBorderBarView;
import com.miribex.libfotosquare.widget.label.InstaTextView2;

import borders.BorderManager;

import androidx.recyclerview.widget.RecyclerView;

import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.sysresource.border.res.WBBorderRes;
import org.obvivex.systext.draw.TextDrawer;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

import photo.media.StickerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.sysphotoselector.PickerSteps;
import org.obvivex.lib.sysphotoselector.TestMediaStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SquareActivityTest {

    /** Picks a 400x300 photo, red left and blue right, in the square picker and opens the editor it starts. */
    private static SquareActivity openPickedPhoto() throws Exception {
        // Uses a default file name; the space-in-name test passes its own.
        return openPickedPhoto("photo.jpg");
    }

    private static SquareActivity openPickedPhoto(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The red fill is painted over from x 200 to 400 in blue, so x 0–199 is red and x 200–399
        // is blue, and any pixel can be told apart by colour alone.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(photo).drawRect(200, 0, 400, 300, blue);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts the colours slightly, which is why isRed and isBlue use
            // loose bounds instead of exact values.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Every call installs a fresh store and registers the file under its absolute cache path.
        ContentResolver cr = TestMediaStore.install();
        TestMediaStore.add(cr, file.getAbsolutePath(), "1", "Camera", 10);
        SquarePhotoSelectorActivity picker = Robolectric.buildActivity(SquarePhotoSelectorActivity.class,
                new Intent().putExtra("sItemType", "square")).setup().get();
        PickerSteps.openAlbum(picker, 0);
        PickerSteps.tapPhoto(picker, 0);
        // A single tap in this picker starts the editor directly; the test pops that intent and
        // builds the editor from it.
        Intent next = shadowOf(picker).getNextStartedActivity();
        SquareActivity editor = Robolectric.buildActivity(SquareActivity.class, next).setup().get();
        SizeViewRename square = editor.findViewById(R.id.H0);
        // The picture is not yet loaded when setup returns. The loop polls for up to 5 s (100 x 50
        // ms), idling the main looper each time so posted results land, until the SizeViewRename
        // holds a bitmap.
        for (int i = 0; i < 100 && square.getPictureImageBitmap() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return editor;
    }

    private static int outputPixel(SquareActivity editor, int x, int y) {
        shadowOf(getMainLooper()).idle();
        // Idles first so pending changes are drawn, then asks for an output of 400. The tests'
        // coordinates expect the 400x300 photo across the full width with a 50-pixel band above
        // and below it, so y=10 falls in the band and y=200 falls in the photo.
        return ((SizeViewRename) editor.findViewById(R.id.H0)).getOutputBitmap(400).getPixel(x, y);
    }

    private static boolean isRed(int c) {
        // JPEG keeps red near 255 and blue near 0, but not exactly, hence the thresholds.
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    private static boolean isBlue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }

    @Test
    public void thePickedPhotoIsLoadedIntoTheSquare() throws Exception {
        SquareActivity editor = openPickedPhoto();
        Bitmap shown = ((SizeViewRename) editor.findViewById(R.id.H0)).getPictureImageBitmap();
        assertNotNull(shown);
        // The sizes 400x300 show the bitmap is kept at the photo's full size.
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertTrue(isRed(shown.getPixel(100, 150)));
    }

    @Test
    public void blurMosaicAndFillCoverTheWhiteAroundThePhoto() throws Exception {
        SquareActivity editor = openPickedPhoto();
        // Before any button is pressed, the band above the photo is plain white.
        assertEquals(Color.WHITE, outputPixel(editor, 100, 10));
        editor.findViewById(R.id.x1).performClick();
        int blurred = outputPixel(editor, 200, 10);
        // x=200 is the red/blue seam, so after the x1 click a band pixel there must carry both
        // colours above 60.
        assertTrue(Color.red(blurred) > 60 && Color.blue(blurred) > 60);
        editor.findViewById(R.id.C1).performClick();
        // After C1, pixels 10 either side of the seam stay pure, so colours do not mix across
        // x=200.
        assertTrue(isRed(outputPixel(editor, 190, 10)));
        assertTrue(isBlue(outputPixel(editor, 210, 10)));
        editor.findViewById(R.id.d1).performClick();
        // After d1, the band at (100,10) takes the photo's red.
        assertTrue(isRed(outputPixel(editor, 100, 10)));
    }

    @Test
    public void theSliderBlursAfterBlurAndPixelatesAfterMosaic() throws Exception {
        SquareActivity editor = openPickedPhoto();
        SeekBar slider = editor.findViewById(R.id.j1);
        editor.findViewById(R.id.x1).performClick();
        slider.setProgress(90);
        // setProgress alone fires only onProgressChanged, so the test calls the stop-tracking
        // callback by hand, as the end of a drag would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // x=196 is four pixels from the seam; at 90, the spread must reach it with both colours.
        int blurred = outputPixel(editor, 196, 10);
        assertTrue(Color.red(blurred) > 60 && Color.blue(blurred) > 60);
        editor.findViewById(R.id.C1).performClick();
        slider.setProgress(90);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // At 90 the second effect still keeps 196 red and 204 blue, one on each side of the seam.
        assertTrue(isRed(outputPixel(editor, 196, 10)));
        assertTrue(isBlue(outputPixel(editor, 204, 10)));
    }

    @Test
    public void featherFadesOnlyThePhotosEdges() throws Exception {
        SquareActivity editor = openPickedPhoto();
        editor.findViewById(R.id.B1).performClick();
        // y=51 is the photo's first rows and x=1 its left edge; on a red photo both must read near
        // white (green above 200), while the centre at (100,200) stays red.
        assertTrue(Color.green(outputPixel(editor, 100, 51)) > 200);
        assertTrue(Color.green(outputPixel(editor, 1, 200)) > 200);
        assertTrue(isRed(outputPixel(editor, 100, 200)));
    }

    @Test
    public void adjustWarmsTurnsHueAndAddsGrain() throws Exception {
        SquareActivity editor = openPickedPhoto();
        editor.findViewById(R.id.M0).performClick();
        adjust(editor, "Temperature", 100);
        int warm = outputPixel(editor, 300, 200);
        // Temperature 100 must pull the blue half's blue from near 255 into 180–220.
        assertTrue(Color.blue(warm) < 220 && Color.blue(warm) > 180);
        // Temperature is set to 50 before Hue is checked, and Hue to 0 before Grain, so each check
        // sees one mode moved.
        adjust(editor, "Temperature", 50);
        adjust(editor, "Hue", 33);
        int turned = outputPixel(editor, 100, 200);
        // Hue 33 must move the red half toward green: green above 100 and red below 100.
        assertTrue(Color.green(turned) > 100 && Color.red(turned) < 100);
        adjust(editor, "Hue", 0);
        adjust(editor, "Grain", 100);
        // Grain must make neighbouring pixels on the flat red area differ; comparing the packed
        // ints only checks that they are not identical.
        assertTrue(Math.abs(outputPixel(editor, 100, 200) - outputPixel(editor, 101, 200)) != 0);
    }

    /** Picks the adjust mode named mode and drags its slider to progress. */
    private static void adjust(SquareActivity editor, String mode, int progress) {
        ArrayList<View> found = new ArrayList<>();
        // The mode button is found by its label, and the first match is clicked, so the label must
        // be unique on screen.
        editor.getWindow().getDecorView().findViewsWithText(found, mode, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Uses the first SeekBar under s1 in depth-first order.
        SeekBar slider = findView(editor.findViewById(R.id.s1), SeekBar.class);
        slider.setProgress(progress);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    @Test
    public void collageCellsHoldOnePhotoEachAndAnEmptyCellOpensThePicker() throws Exception {
        TemplateView collage = collageOfTwo(openPickedPhoto());
        // Cell 1 must hold the green photo, and cell 0 the picked red photo, whose green channel
        // is below 60.
        assertTrue(Color.green(cellPixel(collage, 1)) > 200 && Color.red(cellPixel(collage, 1)) < 60);
        assertTrue(Color.green(cellPixel(collage, 0)) < 60);
    }

    @Test
    public void aCellsFilterStaysOnThatCell() throws Exception {
        SquareActivity editor = openPickedPhoto();
        TemplateView collage = collageOfTwo(editor);
        // Cell 1 is selected first, so the filter applies only to it.
        collage.getChildAt(1).performClick();
        editor.findViewById(R.id.f1).performClick();
        shadowOf(getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(found, "DAT_XIAOZHEN", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        int filtered = cellPixel(collage, 1);
        // The pure green cell must gain red and lose some green.
        assertTrue(Color.red(filtered) > 60 && Color.green(filtered) < 230);
        collage.getChildAt(0).performClick();
        // Selecting cell 0 must report that cell's own filter index, 0, not cell 1's.
        assertEquals(0, collage.getSelView().getFilterTypeIndex());
        editor.findViewById(R.id.M0).performClick();
        adjust(editor, "Brightness", 100);
        // Brightness with cell 0 selected must leave cell 1's pixel exactly as it was and lift
        // cell 0's green above 60.
        assertEquals(filtered, cellPixel(collage, 1));
        assertTrue(Color.green(cellPixel(collage, 0)) > 60);
        collage.getChildAt(1).performClick();
        // Going back to cell 1 must report the filter index 3 it was given.
        assertEquals(3, collage.getSelView().getFilterTypeIndex());
    }

    @Test
    public void aGalleryColourFillsTheCollageBackground() throws Exception {
        SquareActivity editor = openPickedPhoto();
        TemplateView collage = openTwoCellCollage(editor);
        editor.onColorChanged(Color.GREEN); // as the colour gallery reports a pick
        Bitmap[] out = new Bitmap[1];
        // out[0] is read right after outputImage returns, so the callback must run before the call
        // returns; cellPixel relies on the same thing.
        collage.outputImage(collage.getWidth(), b -> out[0] = b);
        // (1,1) is a corner outside both cells, so it shows the background.
        assertEquals(Color.GREEN, out[0].getPixel(1, 1));
    }

    @Test
    public void aPhotoWithASpaceInItsNameComesBackFromTheCollage() throws Exception {
        // The file name contains a space, so the editor has to reload a photo from such a path
        // without finishing.
        SquareActivity editor = openPickedPhoto("my photo.jpg");
        openTwoCellCollage(editor);
        WBHorizontalListView list = findView(editor.findViewById(R.id.s1), WBHorizontalListView.class);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick(); // the single photo again
        SizeViewRename square = editor.findViewById(R.id.H0);
        // Same 5 s poll as in openPickedPhoto, because the photo is loaded again.
        for (int i = 0; i < 100 && square.getPictureImageBitmap() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // The editor must still be open and show the photo's red half.
        assertTrue(!editor.isFinishing() && isRed(square.getPictureImageBitmap().getPixel(100, 150)));
    }

    /**
     * Adds a green photo to the gallery, picks a two-photo template, taps its empty cell and picks
     * the green photo in the picker that opens; returns the collage once it shows both photos.
     */
    private static TemplateView collageOfTwo(SquareActivity editor) throws Exception {
        File green = new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.jpg");
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(green)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The green photo goes into the store that openPickedPhoto installed, reached through the
        // application's resolver; the steps below expect it at index 0 of album 0.
        TestMediaStore.add(RuntimeEnvironment.getApplication().getContentResolver(), green.getAbsolutePath(), "1", "Camera", 20);
        TemplateView collage = openTwoCellCollage(editor);
        // Before the pick, the empty cell renders white.
        assertEquals(Color.WHITE, cellPixel(collage, 1));
        collage.getChildAt(1).performClick();
        // The cell click starts the picker for a result; the request is kept so the result can be
        // handed back against it.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CollageMultiPhotoSelectorActivity.class.getName(), request.getComponent().getClassName());
        // viaParcel makes the picker receive the request as after a real launch, with every extra
        // written to a parcel and read back.
        CollageMultiPhotoSelectorActivity picker = Robolectric.buildActivity(CollageMultiPhotoSelectorActivity.class, viaParcel(request)).setup().get();
        PickerSteps.openAlbum(picker, 0);
        PickerSteps.tapPhoto(picker, 0);
        // d in the picker library's own R sets the picker's result, which is read back below.
        picker.findViewById(org.obvivex.lib.sysphotoselector.R.id.d).performClick();
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), viaParcel(shadowOf(picker).getResultIntent()));
        // Waits up to 5 s until the collage has at least three children and cell 1 shows green.
        for (int i = 0; i < 100 && (collage.getChildCount() < 3 || Color.green(cellPixel(collage, 1)) < 200); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return collage;
    }

    /** Opens Collage and picks the first two-photo template. */
    private static TemplateView openTwoCellCollage(SquareActivity editor) {
        editor.findViewById(R.id.U0).performClick();
        // Idling after each click lets the list, and then the template, be laid out before they
        // are used.
        shadowOf(getMainLooper()).idle();
        WBHorizontalListView list = findView(editor.findViewById(R.id.s1), WBHorizontalListView.class);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        // Returns without waiting; callers that need photos in the collage poll on their own.
        return editor.findViewById(R.id.G0);
    }

    /** The pixel at the centre of cell i in the collage's output. */
    private static int cellPixel(TemplateView collage, int i) {
        View cell = collage.getChildAt(i);
        Bitmap[] out = new Bitmap[1];
        // The output is as wide as the collage, so cell bounds in view pixels map one to one onto
        // it; for example, a cell from 0 to 180 is sampled at 90.
        collage.outputImage(collage.getWidth(), b -> out[0] = b);
        return out[0].getPixel(cell.getLeft() + cell.getWidth() / 2, cell.getTop() + cell.getHeight() / 2);
    }

    private static Intent viaParcel(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The parcel is rewound to 0 before reading, otherwise createFromParcel would start at the
        // end of the data just written.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // recycle returns the parcel to the pool; the copy shares no objects with the original
        // intent.
        p.recycle();
        return copy;
    }

    @Test
    public void theEditBarMirrorsAndTurnsThePhoto() throws Exception {
        SquareActivity editor = openPickedPhoto();
        editor.findViewById(R.id.Z0).performClick();
        editor.findViewById(R.id.k0).performClick();
        // After Z0 and then k0, (100,200) on the left half must be blue, so the photo is mirrored
        // left to right.
        assertTrue(isBlue(outputPixel(editor, 100, 200)));
        editor.findViewById(R.id.m0).performClick();
        // After m0, the blue half is at the top and the red half at the bottom.
        assertTrue(isBlue(outputPixel(editor, 200, 100)));
        assertTrue(isRed(outputPixel(editor, 200, 300)));
        // The turned photo is 300 wide in the 400 output, so x=10 lies in the white band beside
        // it.
        assertEquals(Color.WHITE, outputPixel(editor, 10, 200));
    }

    @Test
    public void aBorderDownloadFailingAfterTheBarIsReleasedIsIgnored() throws Exception {
        // The bar is built on the application context alone, and its manager makes every item need
        // a download.
        SquareBorderBarView bar = new SquareBorderBarView(RuntimeEnvironment.getApplication());
        bar.setManager(new BorderManager(RuntimeEnvironment.getApplication()) {
            @Override
            public WBRes getRes(int index) {
                return new WBBorderRes(); // not on the device, so a tap downloads it
            }
        });
        // The tap on item 0 starts a download, and the adapter is released at once, before the
        // download can report back.
        bar.onItemClick(null, null, 0, 0);
        bar.releaseAdapter();
        // Pumps the looper for about 400 ms so that the failure arrives after the release; the
        // test passes if nothing throws.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle(); // the failed download reports here
        }
    }

    @Test
    public void saveOpensTheShareScreenWithTheSavedImageAndKeepsBackAndSave() throws Exception {
        SquareActivity editor = openPickedPhoto();
        Uri saved = save(editor);
        // The saved uri must be readable through the content resolver.
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(saved));
        // Both controls must still be on screen after saving.
        assertTrue(editor.findViewById(R.id.P0).isShown() && editor.findViewById(R.id.k1).isShown());
    }

    @Test
    public void textIsDrawnAtTheSamePlaceOnScreenAndInTheSavedFile() throws Exception {
        SquareActivity editor = openPickedPhoto();
        View square = editor.findViewById(R.id.H0);
        int[] at = new int[2];
        float[] shown = typeTextAndFindIt(editor, square, at);
        float[] saved = darkBox(BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(save(editor))));
        // Each side of the text box is compared as a fraction of the square, within 2% of its
        // length.
        for (int i = 0; i < 4; i++) assertEquals(shown[i], saved[i], 0.02f);
    }

    @Test
    public void aTappedTextTakesAColourAndNewWords() throws Exception {
        SquareActivity editor = openPickedPhoto();
        View square = editor.findViewById(R.id.H0);
        int[] at = new int[2];
        float[] box = typeTextAndFindIt(editor, square, at);
        // The centre of the text box in window coordinates: the square's window offset plus the
        // fraction times its size.
        float x = at[0] + square.getWidth() * (box[0] + box[2]) / 2, y = at[1] + square.getHeight() * (box[1] + box[3]) / 2;
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        touch(editor, MotionEvent.ACTION_UP, x, y);
        ArrayList<View> done = new ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
        ViewGroup actions = (ViewGroup) done.get(0).getParent(), panel = (ViewGroup) actions.getParent().getParent();
        ((ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).getChildAt(10).performClick();
        // The first action in the row must bring up the text editor, because typeInEditor next
        // looks for its OK button.
        actions.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        typeInEditor(editor, "II");
        Bitmap page = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(save(editor)));
        int green = 0, right = 0;
        for (int py = 0; py < page.getHeight(); py++) {
            for (int px = 0; px < page.getWidth(); px++) {
                int c = page.getPixel(px, py);
                // Counts the pure green pixels and keeps the rightmost column where one appears.
                if (Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60) {
                    green++;
                    right = Math.max(right, px);
                }
            }
        }
        // More than 20 green pixels shows the colour was applied.
        assertTrue(green > 20);
        // "II" is narrower than "WWWWWW", so its right edge must end more than 20 pixels left of
        // the old text's right edge, with box[2] taken as a fraction of the saved width.
        assertTrue(right < page.getWidth() * box[2] - 20);
    }

    /** Adds a text from the Text button; returns its dark box on screen, as fractions of the square at {@code at}. */
    @Test
    public void closingATextEditBeforeItLoadsIsHarmless() {
        // A bare view on the application context is enough here; the test passes if the idle below
        // throws nothing.
        InstaTextView2 text = new InstaTextView2(RuntimeEnvironment.getApplication());
        text.editExistingText(new TextDrawer(RuntimeEnvironment.getApplication(), "a"), "a");
        text.closeEditors();
        shadowOf(getMainLooper()).idle(); // the posted load finds no editor
    }

    private static float[] typeTextAndFindIt(SquareActivity editor, View square, int[] at) {
        editor.findViewById(R.id.r1).performClick();
        // Idles so the text editor is showing before typing starts.
        shadowOf(getMainLooper()).idle();
        typeInEditor(editor, "WWWWWW");
        square.getLocationInWindow(at);
        // Crops the window capture to the square's rectangle, so the box fractions are relative to
        // the square and can be compared with the saved file.
        return darkBox(Bitmap.createBitmap(screen(editor), at[0], at[1], square.getWidth(), square.getHeight()));
    }

    /** Types text into the open text editor and taps OK. */
    private static void typeInEditor(SquareActivity editor, String text) {
        ArrayList<View> ok = new ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        // The OK button's grandparent holds the EditText as its first child.
        ViewGroup box = (ViewGroup) ok.get(0).getParent().getParent();
        ((EditText) box.getChildAt(0)).setText(text);
        ok.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The box around the dark (text) pixels, as fractions of the picture's sides: left, top, right, bottom. */
    private static float[] darkBox(Bitmap b) {
        // The box starts inverted at {1,1,0,0}, so the first dark pixel sets all four sides; if no
        // dark pixel is found, right stays 0 and the assertion below fails.
        float[] box = {1, 1, 0, 0};
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // Only near-black pixels count; the photo's red and blue halves and the white
                // bands all miss these bounds.
                if (Color.red(c) < 60 && Color.blue(c) < 60 && Color.green(c) < 60) {
                    // Sides are stored as fractions; for example, x=100 in a 400-wide picture
                    // gives 0.25.
                    box[0] = Math.min(box[0], x / (float) b.getWidth());
                    box[1] = Math.min(box[1], y / (float) b.getHeight());
                    box[2] = Math.max(box[2], x / (float) b.getWidth());
                    box[3] = Math.max(box[3], y / (float) b.getHeight());
                }
            }
        }
        assertTrue(box[2] > box[0]);
        return box;
    }

    private static Bitmap screen(SquareActivity editor) {
        shadowOf(getMainLooper()).idle();
        View root = editor.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole window into a bitmap of its size, as it would look on screen.
        root.draw(new Canvas(b));
        return b;
    }

    @Test
    public void aStickerIsAddedMovedAndDeletedByTouch() throws Exception {
        SquareActivity editor = openPickedPhoto();
        editor.findViewById(R.id.p1).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = findView(editor.findViewById(R.id.o1), RecyclerView.class);
        RecyclerView.Adapter<?> before = grid.getAdapter();
        StickerManager.getInstance().fetchOnlineStickers(editor);
        // Fetching stickers must replace the grid's adapter, and assertNotSame confirms a new one
        // was set.
        assertNotSame(before, grid.getAdapter());
        shadowOf(getMainLooper()).idle();
        // Tapping the first sticker's image must add one sticker to the StickerCanvasView.
        grid.getChildAt(0).findViewById(com.effect.ai.R.id.imageView).performClick();
        shadowOf(getMainLooper()).idle();
        StickerCanvasView layer = editor.findViewById(R.id.J1);
        assertEquals(1, layer.getStickerCount());
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        // cx and cy are the layer's centre in window coordinates; side, a quarter of its width, is
        // how far the drag goes.
        float cx = at[0] + layer.getWidth() / 2f, cy = at[1] + layer.getHeight() / 2f, side = layer.getWidth() / 4f;
        // The sticker's colour is sampled at the centre before it moves.
        int sticker = layerPixel(layer, layer.getWidth() / 2, layer.getHeight() / 2);
        touch(editor, MotionEvent.ACTION_DOWN, cx, cy);
        // Dragging right by side moves the sticker's centre from half to three quarters of the
        // width.
        touch(editor, MotionEvent.ACTION_MOVE, cx + side, cy);
        touch(editor, MotionEvent.ACTION_UP, cx + side, cy);
        Bitmap page = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(save(editor)));
        // Two pixels left of the centre, the red photo must show again.
        assertTrue(isRed(page.getPixel(page.getWidth() / 2 - 2, page.getHeight() / 2)));
        int moved = page.getPixel(page.getWidth() * 3 / 4, page.getHeight() / 2);
        // At three quarters of the saved width, the pixel must match the sampled sticker colour
        // within 20 in red and blue.
        assertTrue(Math.abs(Color.red(moved) - Color.red(sticker)) < 20 && Math.abs(Color.blue(moved) - Color.blue(sticker)) < 20);
        // The tap lands half a side left of and above the moved sticker's centre, and it must
        // delete the sticker.
        touch(editor, MotionEvent.ACTION_DOWN, cx + side / 2, cy - side / 2);
        touch(editor, MotionEvent.ACTION_UP, cx + side / 2, cy - side / 2);
        assertEquals(0, layer.getStickerCount());
        // 0 means fully transparent: nothing is drawn there any more.
        assertEquals(0, layerPixel(layer, layer.getWidth() * 3 / 4, layer.getHeight() / 2));
    }

    private static int layerPixel(View layer, int x, int y) {
        // The layer is drawn alone into a fresh transparent bitmap, so empty areas read 0.
        Bitmap b = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private static void touch(SquareActivity editor, int action, float x, float y) {
        // Down time and event time are both 0, with no meta state; the coordinates are window
        // coordinates because the event goes to the decor view.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
        // Idles so that work posted by the touch runs before the next step.
        shadowOf(getMainLooper()).idle();
    }

    private static <T extends View> T findView(View v, Class<T> type) {
        // Searches depth-first, checking v itself before its children, and returns the first match
        // or null if there is none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findView(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps save and returns the saved image that the share screen is started with. */
    private static Uri save(SquareActivity editor) throws Exception {
        // Saving finishes after the click returns, so the loop polls for up to 5 s until the share
        // screen's intent is recorded.
        editor.findViewById(R.id.k1).performClick();
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The "square" item type given to the picker must reach the share screen unchanged.
        assertEquals("square", share.getStringExtra("sItemType"));
        return share.getParcelableExtra("uri");
    }
}
