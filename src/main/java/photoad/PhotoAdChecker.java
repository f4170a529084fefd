/*
 * Allows the ad only while NetworkUtil reports a connection; nothing else is checked.
 */
package photoad;

import android.content.Context;

import network.NetworkUtil;

/**
 * Whether the picker may ask for its promoted ad: the ad content comes over the network.
 */
public class PhotoAdChecker {

    public static boolean canShowAd(Context context) {
        return NetworkUtil.isConnected(context);
    }
}
