/*
 * Loads every typeface FontManager offers and stores the list in InstaTextView, once per process.
 * Any later call finds a list already set and returns at once.
 */
package ub;

import android.content.Context;
import android.graphics.Typeface;

import org.obvivex.instatextview.textview.InstaTextView;

import java.util.ArrayList;
import java.util.List;

import font.FontManager;

/** Makes sure the text tools have their typefaces before an editor uses them. */
public class ResourceInitializer {
    public static void init(Context context) {
        if (InstaTextView.getTfList() != null) {
            return;
        }
        List<Typeface> typefaces = new ArrayList<>();
        FontManager fonts = new FontManager(context);
        for (int i = 0; i < fonts.getCount(); i++) {
            Typeface tf = fonts.getRes(i).getTypeface(context.getApplicationContext());
            // Fonts whose typeface comes back null are skipped. As a result, list positions can
            // differ from FontManager indices.
            if (tf != null) {
                typefaces.add(tf);
            }
        }
        InstaTextView.setTfList(typefaces);
    }
}
