/*
 * Walks the app's chain of screens in one Robolectric test. Each activity is built from the intent
 * the previous one started, its posted work is run, and a PNG is saved of any screen whose window
 * has been laid out and which is not finishing. The chain starts at LaunchActivity and stops when
 * a screen starts nothing or after ten screens. The qualifiers fix the screen size of the PNGs,
 * and native graphics mode makes the drawing produce real pixels.
 */
package com.miribex.fotocollage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.miribex.fotocollage.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of README's run command: starts the app from its launcher activity, follows each
 * screen it opens, and writes a PNG of every screen shown to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRunner {

    @Test
    public void run() throws Exception {
        // The path is relative to the working directory, and mkdirs leaves an existing directory
        // as it is.
        File dir = new File("target/screens");
        dir.mkdirs();
        // As the system does on a device: the manifest's providers before the first screen.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(UtilsFileProvider.class);
        Intent next = new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), LaunchActivity.class);
        // At most ten screens, so a screen that keeps starting another cannot loop forever; n also
        // numbers the files in order, giving names such as 1-LaunchActivity.png.
        for (int n = 1; next != null && n <= 10; n++) {
            // The started intent names the next screen's class, which is loaded and built with
            // that same intent so it receives the same extras.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // A zero width means the window was never laid out, and a finishing screen is skipped
            // because it will not be shown.
            if (root.getWidth() > 0 && !activity.isFinishing()) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File file = new File(dir, n + "-" + screen.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen " + file);
            }
            // Only the first activity this screen started is followed, and null ends the walk.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }
}
