/*
 * Checks SquareMaker.start, which takes a photo, a colour filter, a float, an effect and a border,
 * and reports through FilterCallback. The work finishes asynchronously, so each test sleeps and
 * idles the main looper until the callback fires. Native graphics mode lets filters and blends
 * produce real pixel values to assert on.
 */
package app.square;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import filter.ColorFilterRes;
import filterres.EffectRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.border.res.WBBorderRes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareMakerTest {

    @Test
    public void filterEffectAndFrameAreAppliedInTurn() throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A flat grey of 60 in each channel gives a known starting point for the colour checks.
        photo.eraseColor(Color.rgb(60, 60, 60));
        ColorFilterRes filter = new ColorFilterRes();
        filter.setFilterType(GPUFilterType.DAT_LANDIAO);
        EffectRes effect = new EffectRes();
        effect.setFilterType(GPUFilterType.NOFILTER);
        WBBorderRes border = new WBBorderRes();
        border.setBorderType(null);
        final Bitmap[] got = new Bitmap[1];
        SquareMaker.start(RuntimeEnvironment.getApplication(), photo, filter, 0f, effect, border, new FilterCallback() {
            @Override
            public void postException(String message) {
            }

            @Override
            public void postFiltered(Bitmap bitmap) {
                got[0] = bitmap;
            }
        });
        // Waits up to 100 rounds of 20 ms, about two seconds, for the result.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // The corner pixel comes back white although the input was grey all over.
        assertEquals(Color.WHITE, got[0].getPixel(1, 1));
        int middle = got[0].getPixel(50, 50);
        // Blue-toned by the filter, then brightened by the screen blend over itself.
        assertTrue(Color.blue(middle) > Color.red(middle));
        // Red above the input's 60 shows the brightening.
        assertTrue(Color.red(middle) > 60);
    }

    @Test
    public void aFailureIsReportedOnTheMainThread() throws Exception {
        // The callback records which thread it runs on.
        final Thread[] got = new Thread[1];
        // A plain colour filter where the effect belongs makes the worker throw.
        SquareMaker.start(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888),
                null, 0f, new ColorFilterRes(), null, new FilterCallback() {
            @Override
            public void postException(String message) {
                got[0] = Thread.currentThread();
            }

            @Override
            public void postFiltered(Bitmap bitmap) {
            }
        });
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // The failure was reported on the main thread, not on the worker.
        assertEquals(getMainLooper().getThread(), got[0]);
    }
}
