/*
 * Builds its whole panel in code and stacks it at the bottom: a scrolling row of colour swatches
 * from ColorPalette, a scrolling row of buttons in the typefaces shared through InstaTextView, and
 * an action row. Colour and font taps change the TextDrawer passed to open and then redraw the
 * text surface, so setSurfaceView and open must come before any tap. Edit and Done first close the
 * editors on the InstaTextView, then call its edit-existing-text or finish-label-edit step.
 */
package org.obvivex.instatextview.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.obvivex.syslayerselector.color.ColorPalette;
import org.obvivex.systext.draw.TextDrawer;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;

/**
 * The panel that edits a shown text's style: a row of colours, a row of the app's fonts, Edit (the
 * words, in the text editor) and Done. It holds the text being edited and whether it is a new one.
 */
public class EditLabelView extends FrameLayout {
    private InstaTextView instaTextView;
    private ShowTextStickerView surfaceView;
    private ListLabelView listLabelView;
    private TextDrawer textDrawer;
    private boolean addFlag;

    public EditLabelView(Context context) {
        super(context);
        // Swatches are 40 dp squares, converted to pixels for the layout params.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFF303134);
        // A clickable panel takes the touches that land on it, so they do not pass to the text
        // surface underneath.
        panel.setClickable(true);
        LinearLayout colours = row(panel);
        for (int i = 0; i < ColorPalette.colorCount; i++) {
            // A final copy of i for the listener; both the colour and its palette index are stored
            // on the drawer.
            final int index = i;
            View swatch = new View(context);
            swatch.setBackgroundColor(ColorPalette.getColor(i));
            swatch.setOnClickListener(v -> {
                textDrawer.setTextColor(ColorPalette.getColor(index));
                textDrawer.setColorIndex(index);
                surfaceView.invalidate();
            });
            colours.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        LinearLayout fonts = row(panel);
        // With no typefaces loaded, the font row stays empty.
        if (InstaTextView.getTfList() != null) {
            for (final Typeface tf : InstaTextView.getTfList()) {
                TextView font = button(fonts, "Aa", v -> {
                    textDrawer.setTypeface(tf);
                    surfaceView.invalidate();
                });
                // Each font button shows "Aa" in the typeface it applies.
                font.setTypeface(tf);
            }
        }
        LinearLayout actions = row(panel);
        button(actions, "Edit", v -> {
            instaTextView.closeEditors();
            instaTextView.editExistingText(textDrawer, textDrawer.getTextString());
        });
        button(actions, "Done", v -> {
            instaTextView.closeEditors();
            instaTextView.finishLabelEdit();
        });
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Each row sits in its own HorizontalScrollView, so a row longer than the screen scrolls
     * sideways.
     */
    private static LinearLayout row(LinearLayout panel) {
        HorizontalScrollView scroll = new HorizontalScrollView(panel.getContext());
        LinearLayout row = new LinearLayout(panel.getContext());
        scroll.addView(row);
        panel.addView(scroll);
        return row;
    }

    private static TextView button(LinearLayout row, String text, View.OnClickListener listener) {
        TextView b = new TextView(row.getContext());
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setTextSize(18);
        // Padding is in raw pixels, while setTextSize(18) is in sp.
        b.setPadding(24, 24, 24, 24);
        b.setOnClickListener(listener);
        row.addView(b);
        return b;
    }

    public void setInstaTextView(InstaTextView view) {
        instaTextView = view;
    }

    public void setSurfaceView(ShowTextStickerView view) {
        surfaceView = view;
    }

    public void setListLabelView(ListLabelView view) {
        listLabelView = view;
    }

    /** Opens the panel on a text. */
    public void open(TextDrawer td) {
        textDrawer = td;
        setVisibility(VISIBLE);
    }

    public void setAddFlag(boolean addFlag) {
        this.addFlag = addFlag;
    }
}
