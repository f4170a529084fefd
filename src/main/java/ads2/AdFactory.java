/*
 * Every name, "admob" or unknown, gives a RewardedAdLoader for the unit id. A null name throws
 * NullPointerException at the switch.
 */
package ads2;

import android.content.Context;

public class AdFactory {
    public static AdLoader create(Context context, String name, String unitId) {
        switch (name) {
            case "admob":
            default:
                return new RewardedAdLoader(context, unitId);
        }
    }


}
