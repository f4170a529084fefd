/*
 * Lists the font files bundled under assets/fonts, one Font per file name, and turns them into
 * typefaces. The static helpers look a template's font up in the app's private files first and in
 * the assets second. Only the Context constructor fills the list; the no-argument one leaves it
 * empty. Failed loads never throw out: they give null, the default typeface, or a callback with
 * null.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The text fonts that ship with the app, one for each file in assets/fonts. */
public class FontManager {
    private static final String FOLDER = "fonts";
    private final List<Font> fonts = new ArrayList<>();

    public interface FontCallback {
        /** typeface is null when no such font is had. */
        void onFontLoaded(Typeface typeface);
    }

    public FontManager() {
    }

    /** A template font file: in the app's files under folder, or bundled in the assets under folder. */
    public static boolean isFontAvailable(Context context, String file, String folder) {
        // A copy in the private files wins over a bundled asset of the same name.
        if (new File(new File(context.getFilesDir(), folder), file).isFile()) {
            return true;
        }
        // Opening the asset is the existence test; try-with-resources closes the stream at once.
        try (InputStream in = context.getAssets().open(folder + "/" + file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The typeface of a font for which isFontAvailable holds, else Typeface.DEFAULT. */
    public static Typeface loadTypeface(Context context, String file, String folder) {
        File stored = new File(new File(context.getFilesDir(), folder), file);
        try {
            // Prefers the stored file, in the same order as isFontAvailable; a font that can't be
            // read throws a RuntimeException and falls back to the default.
            return stored.isFile() ? Typeface.createFromFile(stored)
                    : Typeface.createFromAsset(context.getAssets(), folder + "/" + file);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    /** Looks the font named name (file name without extension) up among the app's fonts. */
    public void requestFont(Context context, String name, FontCallback callback) {
        Typeface found = null;
        // Searches a list built fresh from the assets, so this works even on a manager made
        // without a context.
        for (Font font : new FontManager(context).fonts) {
            // Strips the folder prefix; for example, "fonts/Bold.ttf" becomes "Bold.ttf".
            String file = font.assetPath.substring(FOLDER.length() + 1);
            // Requiring the dot avoids prefix clashes: "Bold" matches "Bold.ttf" but not
            // "BoldItalic.ttf". The first match in list order wins.
            if (file.startsWith(name + ".")) {
                found = font.getTypeface(context);
                break;
            }
        }
        // The callback runs at once on the caller's thread, with null when nothing matched or the
        // matched font failed to load.
        if (callback != null) {
            callback.onFontLoaded(found);
        }
    }

    public FontManager(Context context) {
        try {
            // list gives bare file names, hence the folder prefix added below; an IOException
            // leaves the list empty.
            String[] names = context.getAssets().list(FOLDER);
            if (names != null) {
                for (String name : names) {
                    fonts.add(new Font(FOLDER + "/" + name));
                }
            }
        } catch (IOException ignored) {
        }
    }

    public int getCount() {
        return fonts.size();
    }

    public Font getRes(int index) {
        // Indexes outside 0 to getCount() - 1 throw IndexOutOfBoundsException from the list.
        return fonts.get(index);
    }

    public static class Font {
        /**
         * A path relative to the asset root, such as "fonts/x.ttf".
         */
        private final String assetPath;

        Font(String assetPath) {
            this.assetPath = assetPath;
        }

        /** Null when the file is not a font that can be read. */
        public Typeface getTypeface(Context context) {
            try {
                return Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }
}
