/*
 * Does nothing when called, so it can be called at start-up, or more than once, with no effect.
 */
package gpuimage;

import android.content.Context;

/**
 * Start-up hook for the GPU filters' native code. The served GPUImage library loads its own
 * native library when its classes are first used, so there is nothing to load here in advance.
 */
public class GPUImageNativeLibrary {

    public static void initGpuNativeLibrary(Context context) {
    }
}
