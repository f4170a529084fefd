/*
 * A single Robolectric test that wires a BasicColorView to a TextFixedView as its colour listener.
 * A pick in the grid R.id.r, and then a pick in the gallery R.id.q, must each set both the text
 * colour and the colour index on the view's TextDrawer. The colour must be the one ColorPalette
 * gives for the picked position.
 */
package org.obvivex.systext.edit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.syslayerselector.color.ColorPalette;
import org.obvivex.syslayerselector.widget.colorgallery.ColorGalleryView;
import org.obvivex.systext.R;
import org.obvivex.systext.draw.TextDrawer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicColorViewTest {

    @Test
    public void theGridAndTheGalleryColourTheText() {
        Application app = RuntimeEnvironment.getApplication();
        BasicColorView panel = new BasicColorView(app);
        TextFixedView text = new TextFixedView(app, null);
        text.setTextDrawer(new TextDrawer(app, "Hi"));
        panel.setColorListener(text);

        GridView grid = panel.findViewById(R.id.r);
        // Grid item 7 must give palette colour 7 and index 7, so grid positions map straight to
        // palette indices.
        grid.performItemClick(null, 7, 7);
        assertEquals(ColorPalette.getColor(7), text.getTextDrawer().getTextColor());
        assertEquals(7, text.getTextDrawer().getColorIndex());

        ColorGalleryView gallery = panel.findViewById(R.id.q);
        ((ViewGroup) gallery.getChildAt(0)).getChildAt(9).performClick();
        // The gallery's cells sit inside its first child, and cell 9 gives index 9, the same
        // mapping as the grid.
        assertEquals(ColorPalette.getColor(9), text.getTextDrawer().getTextColor());
        assertEquals(9, text.getTextDrawer().getColorIndex());
    }
}
