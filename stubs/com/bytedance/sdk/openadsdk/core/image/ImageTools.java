/* Stand-in for the Pangle ad SDK's ImageTools (the SDK is not served here): only the type AdSlotConfig names. */
package com.bytedance.sdk.openadsdk.core.image;

public class ImageTools {
    public interface ImageCropper {
    }
}
