package font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The text fonts that ship with the app, one for each file in assets/fonts. */
public class FontManager {
    private static final String FOLDER = "fonts";
    private final List<Font> fonts = new ArrayList<>();

    public FontManager(Context context) {
        try {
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
        return fonts.get(index);
    }

    public static class Font {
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
