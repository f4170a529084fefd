/*
 * Drives the square photo editor SnapLibFaceActivity end to end under Robolectric with native
 * graphics, so bitmaps are really drawn and pixels can be read. Each test writes a JPEG into the
 * cache directory whose left half is red and right half blue. The editor is started with that
 * file's Uri and the ShareActivity class as Intent extras, and the test polls until the picture
 * has loaded. Taps on the editor's bars then change the square. save taps Save, waits for the
 * Intent to ShareActivity and decodes the file behind its uri extra, so the assertions compare
 * what the screen shows with what is written. The shared static list
 * selection.SelectedImages.items is read and changed directly.
 */
package com.miribex.libfotosquare.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.miribex.fotocollage.activity.ShareActivity;
import com.miribex.libfotosquare.R;
import com.miribex.libfotosquare.view.SizeViewRename;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapLibFaceActivityTest {

    /**
     * Default size 400 x 300, which the pixel reads at (100, 150), (200, 10) and (100, 200) rely
     * on.
     */
    private static SnapLibFaceActivity open() throws Exception {
        return open(400, 300);
    }

    /** Starts the editor as its Intent asks: a w x h photo, red left, blue right, and the share screen to go on to. */
    private static SnapLibFaceActivity open(int w, int h) throws Exception {
        return open(w, h, "snap.jpg");
    }

    /**
     * The other overloads always pass snap.jpg, and
     * theTemplateListLeavesASelectionThatHoldsTheSource builds its expected path from that name.
     */
    private static SnapLibFaceActivity open(int w, int h, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        android.graphics.Paint blue = new android.graphics.Paint();
        blue.setColor(Color.BLUE);
        // The blue rectangle starts at the integer half w / 2, so for w = 400 it covers x 200 to
        // 399 and pixel (100, 150) stays red.
        new android.graphics.Canvas(photo).drawRect(w / 2, 0, w, h, blue);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, which is why colour checks use thresholds such as red
            // above 200 and not exact values.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The Uri goes in as a Parcelable extra and the share target as a Serializable Class
        // extra.
        Intent intent = new Intent().putExtra("SelectPicturePath", Uri.fromFile(file))
                .putExtra("shareActivity", ShareActivity.class);
        SnapLibFaceActivity editor = Robolectric.buildActivity(SnapLibFaceActivity.class, intent).setup().get();
        SizeViewRename square = editor.findViewById(R.id.H0);
        // Loading is asynchronous: up to 100 polls 50 ms apart (about 5 seconds), idling the main
        // looper each time, until the view found by R.id.H0 reports a picture bitmap. The editor
        // is returned even if the wait runs out, leaving the check to the caller.
        for (int i = 0; i < 100 && square.getPictureImageBitmap() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return editor;
    }

    @Test
    public void thePhotoOfTheIntentLoadsIntoTheSquare() throws Exception {
        SnapLibFaceActivity editor = open();
        Bitmap shown = ((SizeViewRename) editor.findViewById(R.id.H0)).getPictureImageBitmap();
        assertNotNull(shown);
        // The loaded picture keeps the 400 px width of the source, and x = 100 lies in its red
        // half.
        assertEquals(400, shown.getWidth());
        assertEquals(true, Color.red(shown.getPixel(100, 150)) > 200 && Color.blue(shown.getPixel(100, 150)) < 60);
    }

    @Test
    public void aPhotoWhoseNameHoldsASpaceLoads() throws Exception {
        // Uri.fromFile percent-encodes the space in my snap.jpg, so a picture appears only if the
        // editor resolves the encoded path back to the file.
        assertNotNull(((SizeViewRename) open(40, 30, "my snap.jpg").findViewById(R.id.H0)).getPictureImageBitmap());
    }

    @Test
    public void theTemplateListLeavesASelectionThatHoldsTheSource() throws Exception {
        SnapLibFaceActivity editor = open();
        editor.findViewById(R.id.U0).performClick();
        // The template strip sits three ViewGroup levels below the first child of the host found
        // by R.id.s1.
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
                ((android.view.ViewGroup) editor.findViewById(R.id.s1)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        strip.getChildAt(1).performClick(); // two cells
        strip.getChildAt(0).performClick(); // back to the single photo, which is loaded again
        SizeViewRename square = editor.findViewById(R.id.H0);
        // Wait again, as switching back reloads the photo asynchronously.
        for (int i = 0; i < 100 && square.getPictureImageBitmap() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // A fresh item whose path is the file open() wrote replaces slot 0 of the shared static
        // list.
        org.obvivex.lib.service.ImageMediaItem source = new org.obvivex.lib.service.ImageMediaItem();
        source.setPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "snap.jpg").getPath());
        selection.SelectedImages.items.set(0, source);
        editor.findViewById(R.id.U0).performClick(); // closes the list
        editor.findViewById(R.id.U0).performClick(); // and opens it again
        // Equality with a singleton list checks both that the list has size 1 and that its element
        // is this same source after the list was closed and reopened.
        assertEquals(java.util.Collections.singletonList(source), selection.SelectedImages.items);
    }

    /** Taps Save and reads back the file handed to the share screen. */
    private static Bitmap save(SnapLibFaceActivity editor) throws Exception {
        // Polls up to 100 times, 50 ms apart, because saving finishes asynchronously;
        // getNextStartedActivity stays null until an activity has been started.
        editor.findViewById(R.id.k1).performClick();
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Uri saved = share.getParcelableExtra("uri");
        // ContentResolver.openInputStream accepts file and content URIs alike, so the read-back
        // does not depend on which scheme the editor hands over.
        return android.graphics.BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(saved));
    }

    @Test
    public void saveGoesToTheShareClassWithTheSavedUri() throws Exception {
        assertNotNull(save(open()));
    }

    @Test
    public void theSavedFileHoldsTheCaptionWhereTheScreenShowsIt() throws Exception {
        // An 80 x 40 source gives a 2:1 photo, the page shape asserted after saving.
        SnapLibFaceActivity editor = open(80, 40);
        writeCaption(editor, "hello");
        shadowOf(getMainLooper()).idle();
        android.view.ViewGroup snaps = editor.findViewById(R.id.F0);
        android.view.View caption = snaps.getChildAt(0);
        // Caption centre as a fraction of the container height; for example, a caption spanning
        // rows 40 to 60 of a 200 px container gives 0.25, and multiplying by the saved height maps
        // it to the matching saved row.
        float middle = (caption.getTop() + caption.getBottom()) / 2f / snaps.getHeight();
        Bitmap saved = save(editor);
        assertEquals(saved.getWidth(), 2 * saved.getHeight()); // the 2:1 page the editor shows
        // The saved page must be at least as wide as the container on screen.
        assertEquals(true, saved.getWidth() >= snaps.getWidth());
        // With a 400 px wide save this is x = 50, well inside the red half that ends at x = 200;
        // row height / 8 lies above the caption, where red must stay strong.
        int x = saved.getWidth() / 8; // red half, clear of the text
        assertEquals(true, Color.red(saved.getPixel(x, saved.getHeight() / 8)) > 200);
        assertEquals(true, Color.red(saved.getPixel(x, (int) (middle * saved.getHeight()))) < 180); // under the caption's dark band
    }

    /**
     * Idles first so posted changes apply, then renders the square at 400 through getOutputBitmap;
     * the coordinates are in that output.
     */
    private static int outputPixel(SnapLibFaceActivity editor, int x, int y) {
        shadowOf(getMainLooper()).idle();
        return ((SizeViewRename) editor.findViewById(R.id.H0)).getOutputBitmap(400).getPixel(x, y);
    }

    @Test
    public void effectsAndTheEditBarChangeTheSquare() throws Exception {
        SnapLibFaceActivity editor = open();
        // With the 400 x 300 photo in a 400 px square output, row 10 is meant to land in the
        // background around the photo and not on it.
        editor.findViewById(R.id.d1).performClick(); // square frame: the background shows above and below
        assertEquals(true, Color.red(outputPixel(editor, 100, 10)) > 200); // opens on a blurred background
        // The taps on R.id.b1 and then R.id.F1 must leave that background plain white.
        editor.findViewById(R.id.b1).performClick();
        editor.findViewById(R.id.F1).performClick();
        assertEquals(Color.WHITE, outputPixel(editor, 100, 10));
        editor.findViewById(R.id.x1).performClick();
        // After R.id.x1, the pixel at x = 200 sits on the red/blue boundary, so a blurred
        // background mixes both colours and each channel must exceed 60.
        int blurred = outputPixel(editor, 200, 10);
        assertEquals(true, Color.red(blurred) > 60 && Color.blue(blurred) > 60);
        // After R.id.Z0 and R.id.k0, pixel (100, 200), which was red in the photo, must read
        // strongly blue, so the blue half must now cover that point.
        editor.findViewById(R.id.Z0).performClick();
        editor.findViewById(R.id.k0).performClick();
        assertEquals(true, Color.blue(outputPixel(editor, 100, 200)) > 200);
    }

    /**
     * Opens the caption bar with R.id.m1, then uses the first two children of the bar inside
     * R.id.T1, typing into the EditText R.id.y between them.
     */
    private static void writeCaption(SnapLibFaceActivity editor, String text) {
        editor.findViewById(R.id.m1).performClick();
        android.view.ViewGroup tagBar = (android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(R.id.T1)).getChildAt(0);
        tagBar.getChildAt(0).performClick(); // Edit
        ((android.widget.EditText) editor.findViewById(R.id.y)).setText(text);
        tagBar.getChildAt(1).performClick(); // Done
    }

    @Test
    public void aSnapCaptionIsTypedAndPlacedOverThePhoto() throws Exception {
        SnapLibFaceActivity editor = open();
        writeCaption(editor, "hello");
        android.view.ViewGroup snaps = editor.findViewById(R.id.F0);
        // Exactly one caption view must be added to the container found by R.id.F0, holding the
        // typed text.
        assertEquals(1, snaps.getChildCount());
        assertEquals("hello", ((android.widget.TextView) snaps.getChildAt(0)).getText().toString());
    }

    /** Bg, a group of the group bar, then an item of the list that the group opens. */
    private static Bitmap saveWithBackground(int group, int item) throws Exception {
        // The 80 x 40 source in a square frame leaves background above the photo, so row 5 of the
        // save shows the chosen background.
        SnapLibFaceActivity editor = open(80, 40);
        editor.findViewById(R.id.d1).performClick(); // square frame: the background shows above the photo
        editor.findViewById(R.id.X0).performClick();
        android.view.ViewGroup host = editor.findViewById(R.id.s1);
        // The list id comes from the collage library's R. Groups are in the host's first child;
        // items are in its second child, found by this id or, when absent, that child used
        // directly.
        int list = com.miribex.face.squarephoto.libcollage.R.id.horizontalListView1;
        ((android.view.ViewGroup) ((android.view.ViewGroup) host.getChildAt(0).findViewById(list)).getChildAt(0)).getChildAt(group).performClick();
        android.view.View items = host.getChildAt(1).findViewById(list);
        ((android.view.ViewGroup) ((android.view.ViewGroup) (items == null ? host.getChildAt(1) : items)).getChildAt(0)).getChildAt(item).performClick();
        shadowOf(getMainLooper()).idle();
        return save(editor);
    }

    /**
     * Passes when the summed channel distance is under 30; for example, expected (255, 0, 0)
     * against (240, 5, 3) gives 15 + 5 + 3 = 23. Alpha is ignored.
     */
    private static void assertNear(int expected, int actual) {
        assertEquals(true, Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
    }

    @Test
    public void aColourBackgroundReachesTheSavedFile() throws Exception {
        // Item 8 of group 2 must paint the colour ColorPalette.getColor(8) returns, checked at the
        // top centre of the save.
        Bitmap saved = saveWithBackground(2, 8);
        assertNear(org.obvivex.syslayerselector.color.ColorPalette.getColor(8), saved.getPixel(saved.getWidth() / 2, 5));
    }

    @Test
    public void aGradientBackgroundReachesTheSavedFile() throws Exception {
        Bitmap saved = saveWithBackground(3, 2);
        // The reference is the top-centre pixel of the bundled bg/gradient/3.webp, compared with
        // the same relative spot of the save.
        Bitmap gradient = android.graphics.BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("bg/gradient/3.webp"));
        assertNear(gradient.getPixel(gradient.getWidth() / 2, 5), saved.getPixel(saved.getWidth() / 2, 5));
    }

    /** The first and last rows from y0 on that hold dark opaque pixels (text), or -1. */
    private static int[] darkRows(Bitmap b, int y0) {
        // rows[0] is set only on the first matching row and rows[1] moves to every later one;
        // green is not tested, so a dark green pixel also counts.
        int[] rows = {-1, -1};
        for (int y = y0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (Color.alpha(c) > 128 && Color.red(c) < 60 && Color.blue(c) < 60) {
                    rows[0] = rows[0] < 0 ? y : rows[0];
                    rows[1] = y;
                }
            }
        }
        return rows;
    }

    @Test
    public void aTextIsSavedWhereAndAsLargeAsTheScreenShowsIt() throws Exception {
        SnapLibFaceActivity editor = open(80, 40); // a 2:1 page, the output as large as the page
        // Tapping R.id.r1 opens a text input; its OK button is found by label, and that button's
        // grandparent holds the EditText as child 0.
        editor.findViewById(R.id.r1).performClick();
        shadowOf(getMainLooper()).idle();
        java.util.ArrayList<android.view.View> ok = new java.util.ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(ok, "OK", android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.ViewGroup box = (android.view.ViewGroup) ok.get(0).getParent().getParent();
        ((android.widget.EditText) box.getChildAt(0)).setText("HELLO");
        ok.get(0).performClick();
        shadowOf(getMainLooper()).idle();
        // The layer R.id.g1 is drawn into a bitmap of its own size to capture the text as the
        // screen shows it.
        android.view.View layer = editor.findViewById(R.id.g1);
        Bitmap screen = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new android.graphics.Canvas(screen));
        int[] layerAt = new int[2], pageAt = new int[2];
        layer.getLocationInWindow(layerAt);
        editor.findViewById(R.id.H0).getLocationInWindow(pageAt);
        // The page's top inside the layer, from window positions; for example, a layer at y 100
        // and a page at y 140 give 40, so scanning starts there and the shown rows are shifted by
        // 40 into page coordinates.
        int pageTop = pageAt[1] - layerAt[1];
        int[] shown = darkRows(screen, pageTop), saved = darkRows(save(editor), 0);
        // The int rows widen to the double overload of assertEquals, whose delta allows 2 px of
        // difference between screen and save.
        assertEquals(shown[0] - pageTop, saved[0], 2);
        assertEquals(shown[1] - pageTop, saved[1], 2);
    }

    @Test
    public void theFilterBarOpensWithoutAStrengthSliderForNoFilter() throws Exception {
        SnapLibFaceActivity editor = open();
        editor.findViewById(R.id.f1).performClick();
        // R.id.f1 opens the filter bar; child 0 of its first child is checked to be hidden.
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(R.id.s1)).getChildAt(0);
        assertEquals(false, bar.getChildAt(0).isShown()); // dragging it with no filter chosen crashed the editor
    }

    @Test
    public void anEmptyCollageCellAsksForPhotosAndTheCollageIsSavedWithThem() throws Exception {
        SnapLibFaceActivity editor = open(80, 40);
        editor.findViewById(R.id.U0).performClick();
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(R.id.s1)).getChildAt(0);
        ((android.view.ViewGroup) ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick(); // two cells
        ((android.view.ViewGroup) editor.findViewById(R.id.G0)).getChildAt(1).performClick(); // the empty one
        // The editor must ask the picker for 2 photos, one per cell, and pass the current photo as
        // firstBitmapPath; the reply returns that URI followed by a green PNG.
        Intent ask = shadowOf(editor).getNextStartedActivity();
        assertEquals(2, ask.getIntExtra("RequestAddPictureCount", 0));
        File green = new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.png");
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(green)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<String> uris = new java.util.ArrayList<>();
        uris.add(ask.getParcelableExtra("firstBitmapPath").toString());
        uris.add(Uri.fromFile(green).toString());
        // Result code 514 with a uris string list is the reply shape
        // CollageMultiPhotoSelectorActivityTest checks from the picker's side.
        shadowOf(editor).receiveResult(ask, 514, new Intent().putStringArrayListExtra("uris", uris));
        com.miribex.libfotosquare.collage.view.TemplateView collage = editor.findViewById(R.id.G0);
        // Waits until the TemplateView's bmps list holds both bitmaps, which load asynchronously.
        for (int i = 0; i < 100 && collage.bmps.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        Bitmap saved = save(editor);
        // Three quarters across and halfway down the save must be green, from the newly added
        // photo.
        assertNear(Color.GREEN, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2));
    }

    @Test
    public void doneOnTheKeyboardBringsBackAndSaveBack() throws Exception {
        SnapLibFaceActivity editor = open();
        // Opening the caption bar hides R.id.k1, the control save() taps.
        editor.findViewById(R.id.m1).performClick();
        assertEquals(android.view.View.GONE, editor.findViewById(R.id.k1).getVisibility());
        ((android.widget.EditText) editor.findViewById(R.id.y)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // IME_ACTION_DONE on the EditText must bring back both R.id.P0 and R.id.k1.
        assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.P0).getVisibility());
        assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.k1).getVisibility());
    }

    @Test
    public void chosenStickersGoOnThePhotoAndADragMovesThem() throws Exception {
        SnapLibFaceActivity editor = open();
        // R.id.p1 opens the sticker bar; item 0 of one grid and item 1 of the other are picked
        // before R.id.o0 confirms.
        editor.findViewById(R.id.p1).performClick();
        android.view.View bar = ((android.view.ViewGroup) editor.findViewById(R.id.o1)).getChildAt(0);
        ((android.widget.GridView) bar.findViewById(R.id.E)).performItemClick(null, 0, 0);
        ((android.widget.GridView) bar.findViewById(R.id.g0)).performItemClick(null, 1, 1);
        bar.findViewById(R.id.o0).performClick();
        shadowOf(getMainLooper()).idle();
        com.miribex.libfotosquare.widget.label.InstaTextView2 text = editor.findViewById(R.id.g1);
        // The chosen sticker is counted by the ISShowTextStickerView behind the view at R.id.g1.
        assertEquals(1, ((com.miribex.libfotosquare.widget.label.ISShowTextStickerView) text.getShowTextView()).getStickerCount());
        org.obvivex.instasticker.drawonview.StickerCanvasView layer = editor.findViewById(R.id.J1);
        int[] at = new int[2];
        layer.getLocationInWindow(at);
        // Window coordinates of the sticker layer's centre, since the decor view receives events
        // in window coordinates.
        float x = at[0] + layer.getWidth() / 2f, y = at[1] + layer.getHeight() / 2f;
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            // ACTION_DOWN has the value 0 and is placed at the centre; MOVE and UP are a quarter
            // of the layer's width to the right, so a sticker that follows moves by that much.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, action == 0 ? x : x + layer.getWidth() / 4f, y, 0);
            editor.getWindow().getDecorView().dispatchTouchEvent(e); // through the caption layer above it
        }
        Bitmap shown = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new android.graphics.Canvas(shown));
        // After the drag the old centre must be transparent and the point a quarter width to the
        // right opaque.
        assertEquals(0, Color.alpha(shown.getPixel(layer.getWidth() / 2, layer.getHeight() / 2)));
        assertEquals(255, Color.alpha(shown.getPixel(layer.getWidth() * 3 / 4, layer.getHeight() / 2)));
    }

    @Test
    public void backLeavesTheEditor() throws Exception {
        SnapLibFaceActivity editor = open();
        // Tapping R.id.P0 alone must finish the activity.
        editor.findViewById(R.id.P0).performClick();
        assertEquals(true, editor.isFinishing());
    }
}
