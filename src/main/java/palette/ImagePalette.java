/*
 * Computes both stored colours once in the constructor from a filtered 16×16 downscale and keeps
 * them final. The light and dark getters derive their colours from the main colour on each call.
 */
package palette;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The colours of a picture, taken from a 16x16 sample: its average, its most frequent hue bucket,
 * and lighter and darker versions of that colour.
 */
public class ImagePalette {
    private final int mainColor;
    private final int averageColor;

    public ImagePalette(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 16, 16, true);
        long r = 0, g = 0, b = 0;
        int[] buckets = new int[12];
        int[] bucketColor = new int[12];
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int c = small.getPixel(x, y);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                float[] hsv = new float[3];
                Color.colorToHSV(c, hsv);
                // Hue runs from 0 to under 360, so each bucket spans 30 degrees. The min keeps an
                // edge value of 360 in bucket 11, and grey pixels, whose hue is 0, land in bucket
                // 0.
                int k = Math.min(11, (int) (hsv[0] / 30f));
                buckets[k]++;
                // Keeps the last pixel seen in each bucket, in row-major order, as that bucket's
                // colour.
                bucketColor[k] = c;
            }
        }
        // Dividing by 256, the number of pixels in the 16×16 sample, gives the mean of each
        // channel.
        averageColor = Color.rgb((int) (r / 256), (int) (g / 256), (int) (b / 256));
        int best = 0;
        // The strict comparison makes ties go to the lowest bucket.
        for (int k = 1; k < 12; k++) if (buckets[k] > buckets[best]) best = k;
        mainColor = bucketColor[best] | 0xFF000000;
    }

    public int getMainColor() {
        return mainColor;
    }

    public int getLightColor() {
        return shade(mainColor, 1.3f);
    }

    public int getDarkColor() {
        return shade(mainColor, 0.6f);
    }

    public int getAverageColor() {
        return averageColor;
    }

    private static int shade(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value and caps it at 1: factor 1.3 on value 0.9 gives 1.0, and factor 0.6
        // on 0.5 gives 0.3.
        hsv[2] = Math.min(1f, hsv[2] * factor);
        return Color.HSVToColor(hsv);
    }
}
