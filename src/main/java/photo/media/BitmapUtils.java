/*
 * Decodes, samples, scales and tiles Android bitmaps through static helpers. The sampled decoders
 * use two passes: a bounds-only decode fills outWidth and outHeight, a sample size is chosen from
 * them, and a second decode with the same Options produces pixels. decodeResource passes its
 * result on to scaleBitmap for an exact cap on the longer side. tileBitmap repeats a source across
 * a new canvas and recycles the source.
 */
package photo.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Rounds each side's ratio to the requested size and takes the larger, so the result need not
     * be a power of two; e.g. 4000x3000 against 1000x1000 gives max(3, 4) = 4. Stays 1 when both
     * sides already fit.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.max(Math.round((float) height / reqHeight), Math.round((float) width / reqWidth));
        }
        return inSampleSize;
    }

    /**
     * Fills a new ARGB_8888 bitmap of w by h with the source repeated in both directions; the
     * caller must not use originBitmap afterward because it is recycled here.
     */
    public static Bitmap tileBitmap(Bitmap originBitmap, int w, int h) {
        Paint paint = new Paint();
        Bitmap tiled = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tiled);

        BitmapShader shader = new BitmapShader(originBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // Set the shader.
        paint.setShader(shader);
        canvas.drawRect(0, 0, w, h, paint);
        // Recycle the source bitmap, because it is already drawn into the Canvas.
        originBitmap.recycle();
        return tiled;
    }

    /**
     * Returns null when the asset can't be opened, in which case the exception is printed, or when
     * BitmapFactory can't decode the stream.
     */
    public static Bitmap loadAssetBitmap(Resources res, String name) {
        Bitmap bitmap = null;
        try {
            InputStream is = res.getAssets().open(name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeFile(String filePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);

        // The second pass must reset inJustDecodeBounds to false, or it would again return no
        // bitmap.
        bounds.inJustDecodeBounds = false;
        bounds.inPurgeable = true;
        bounds.inInputShareable = true;
        return BitmapFactory.decodeFile(filePath, bounds);
    }

    /**
     * The bounds pass fills outWidth and outHeight, which calculateSampleSize needs before the
     * real decode.
     */
    public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);

        bounds.inSampleSize = calculateSampleSize(bounds, reqWidth, reqHeight);
        // Reset before the second decode; left true, BitmapFactory would return null instead of
        // pixels.
        bounds.inJustDecodeBounds = false;
        bounds.inPurgeable = true;
        bounds.inInputShareable = true;
        return BitmapFactory.decodeFile(filePath, bounds);
    }


    /**
     * Scales the bitmap down so its longer side is maxSize. A bitmap already within maxSize is
     * returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSize) {
            return bitmap;
        }
        // E.g. 4000x3000 with maxSize 1000 gives a scale of 0.25 and 1000x750; Math.max(1, ...)
        // keeps a very thin side from rounding down to 0.
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * Decodes a drawable resource with its longer side at most maxSize.
     */
    public static Bitmap decodeResource(Resources resources, int id, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);
        int sample = 1;
        // Doubles the sample while the halved longer side still reaches maxSize, so the decoded
        // longer side stays at least maxSize. E.g. longer side 4000, maxSize 1000: 2000 gives 2,
        // 1000 gives 4, 500 stops, so the decode is about 1000 wide.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // scaleBitmap trims any excess left by the power-of-two sample and passes a null decode
        // result straight through.
        return scaleBitmap(BitmapFactory.decodeResource(resources, id, options), maxSize);
    }


    /**
     * Decodes the file at path with the largest power-of-two sample size that keeps both sides
     * at least maxSize (or the whole image when it is smaller). Returns null when it can't be read.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Both sides must stay at least maxSize, so the shorter side limits the sample; e.g.
        // 4000x1500 with maxSize 500: 1500/2 = 750 gives 2, then 1500/4 = 375 fails, so the sample
        // is 2.
        while (options.outWidth / (sample * 2) >= maxSize && options.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
