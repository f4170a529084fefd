/* Stand-in for the Pangle ad SDK's ClickInfoContract (the SDK is not served here): only the type AdSlotConfig names. */
package com.bytedance.sdk.openadsdk.core.config;

public interface ClickInfoContract {
    interface Info {
    }
}
