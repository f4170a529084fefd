/*
 * Asks NetworkUtil on every call, so the answer reflects the connection at that moment; init has
 * nothing to prepare.
 */
package imagecrop;

import android.content.Context;

import network.NetworkUtil;

/** MagActivity's network check before it opens the template library. */
public class NetworkCheck {

    /** Nothing to set up: the check asks the system each time. */
    public static void init() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }
}
