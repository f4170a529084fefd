/*
 * Maps an ad type and unit id to a part; every type, "admob" or any other, yields a RewardAdPart.
 */
package app.ads2;

import android.content.Context;

public class AdFactory {

    public static AdPart create(Context context, String type, String unit) {
        switch (type) {
            case "admob":
                return new RewardAdPart(context, unit);
            default:
                return new RewardAdPart(context, unit);
        }
    }
}
