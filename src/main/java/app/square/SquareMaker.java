/*
 * Applies an optional color filter (blurred when the radius is positive), then a blend effect,
 * then a border frame to a source bitmap on a new background thread. It posts the final bitmap or
 * an error string to a FilterCallback through a Handler. init must run before runAsync, as start
 * does, because runAsync reads only the fields init sets. Each stage recycles the intermediate
 * bitmap it replaces, but the recycle checks skip the caller's source bitmap.
 */
package app.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import org.obvivex.sysresource.border.res.WBBorderRes;
import org.obvivex.sysresource.resource.WBRes;

import imagefilter.BitmapBlender;
import filterfactory.BitmapFilters;
import filter.ColorFilterRes;
import filterres.EffectRes;
import border.BorderBitmapFactory;

public class SquareMaker {
    private FilterCallback callback;
    private WBRes effectRes;
    private WBRes filterRes;
    private float blurRadius;
    private WBRes borderRes;
    private Context context;
    private Paint maskPaint;
    /**
     * Written by the worker thread and read later by the posted callback Runnable.
     */
    Bitmap result = null;
    /**
     * Created with the instance, so SquareMaker must be built on a Looper thread for results to be
     * delivered there; start builds it on the caller's thread.
     */
    private final Handler mainHandler = new Handler();
    private Bitmap source;

    public static void start(Context context, Bitmap bitmap, WBRes filterRes, float radius, WBRes effectRes, WBRes borderRes, FilterCallback callback) {
        SquareMaker maker = new SquareMaker();
        maker.init(context, bitmap, filterRes, radius, effectRes, borderRes, callback);
        maker.runAsync();
    }

    public void runAsync() {
        // With no stage requested, the callback gets null synchronously on the caller's thread, no
        // thread starts, and a null source is not reported.
        if (this.filterRes == null && this.effectRes == null && this.borderRes == null) {
            FilterCallback filterCallback = this.callback;
            if (filterCallback != null) {
                filterCallback.postFiltered(null);
                return;
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts as the source so that later stages can tell whether they own the
                    // current bitmap before recycling it.
                    SquareMaker.this.result = SquareMaker.this.source;
                    if (SquareMaker.this.source != null) {
                        if (SquareMaker.this.filterRes != null) {
                            // A filterRes that is not a ColorFilterRes throws ClassCastException,
                            // which the catch below reports as an error message.
                            ColorFilterRes colorFilterRes = (ColorFilterRes) SquareMaker.this.filterRes;
                            if (SquareMaker.this.blurRadius > 0.0f) {
                                SquareMaker.this.result = BitmapFilters.filterWithBlur(SquareMaker.this.context, SquareMaker.this.source, colorFilterRes.getFilterType(), SquareMaker.this.blurRadius);
                            } else {
                                SquareMaker.this.result = BitmapFilters.filter(SquareMaker.this.context, SquareMaker.this.source, colorFilterRes.getFilterType());
                            }
                        }
                        if (SquareMaker.this.effectRes != null) {
                            Bitmap blended = BitmapBlender.blend(SquareMaker.this.context, SquareMaker.this.result, ((EffectRes) SquareMaker.this.effectRes).getFilterType());
                            // Recycles the filtered intermediate only when it is neither the
                            // caller's source nor the very bitmap blend returned.
                            if (!(SquareMaker.this.result == SquareMaker.this.source || SquareMaker.this.result == blended)) {
                                SquareMaker.this.result.recycle();
                            }
                            SquareMaker.this.result = blended;
                        }
                        if (SquareMaker.this.borderRes != null) {
                            WBBorderRes res = (WBBorderRes) SquareMaker.this.borderRes;
                            // A border of type IMAGE uses its local image; any other type,
                            // including a null type, is generated at the source size.
                            Bitmap borderBitmap = (res.getBorderType() == null || res.getBorderType() != WBBorderRes.BorderType.IMAGE) ? BorderBitmapFactory.createBorderBitmap(SquareMaker.this.context, SquareMaker.this.source.getWidth(), SquareMaker.this.source.getHeight(), res, null) : res.getLocalImageBitmap();
                            Matrix matrix = new Matrix();
                            // Stretches the border to the source size, e.g. a 1000x800 source with
                            // a 500x500 border scales by 2.0 and 1.6.
                            matrix.postScale((float) SquareMaker.this.source.getWidth() / borderBitmap.getWidth(), (float) SquareMaker.this.source.getHeight() / borderBitmap.getHeight());
                            // The frame matches the source size, not the current result's size;
                            // the null source rect below stretches the whole result into it.
                            Bitmap framed = Bitmap.createBitmap(SquareMaker.this.source.getWidth(), SquareMaker.this.source.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(framed);
                            canvas.drawBitmap(borderBitmap, matrix, null);
                            if (!borderBitmap.isRecycled()) {
                                borderBitmap.recycle();
                            }
                            // DST_ATOP keeps the border where it is opaque and shows the image
                            // where the border is transparent, all clipped to the image's alpha: a
                            // pixel with border alpha 1 shows the border, one with border alpha 0
                            // shows the image, and one with image alpha 0 is transparent.
                            canvas.drawBitmap(SquareMaker.this.result, (Rect) null, new Rect(0, 0, SquareMaker.this.source.getWidth(), SquareMaker.this.source.getHeight()), SquareMaker.this.maskPaint);
                            if (SquareMaker.this.result != SquareMaker.this.source) {
                                SquareMaker.this.result.recycle();
                            }
                            SquareMaker.this.result = framed;
                        }
                        // Passes the result bitmap itself to the callback, so the receiver holds
                        // its only reference when it differs from the source.
                        SquareMaker.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (SquareMaker.this.callback != null) {
                                    SquareMaker.this.callback.postFiltered(SquareMaker.this.result);
                                }
                            }
                        });
                        return;
                    }
                    SquareMaker.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (SquareMaker.this.callback != null) {
                                SquareMaker.this.callback.postException("Src Bitmap is null");
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("SquareMaker", "AsyncSizeProcess Exception");
                    e.printStackTrace();
                    SquareMaker.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (SquareMaker.this.callback != null) {
                                SquareMaker.this.callback.postException(e.toString());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Stores the caller's references as given and builds a fresh anti-aliased DST_ATOP paint that
     * is used only when drawing the result into the frame.
     */
    public void init(Context context, Bitmap bitmap, WBRes filterRes, float radius,
                                                                WBRes effectRes, WBRes borderRes, FilterCallback callback) {
        this.context = context;
        this.source = bitmap;
        this.filterRes = filterRes;
        this.blurRadius = radius;
        this.effectRes = effectRes;
        this.borderRes = borderRes;
        this.callback = callback;
        Paint paint = new Paint();
        this.maskPaint = paint;
        paint.setAntiAlias(true);
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

}
