/*
 * Fills the provider base with fourteen gradient image entries, named P1 to P14, through buildRes
 * and addRes.
 */
package app.background2;

import android.content.Context;

import com.miribex.libfotosquare.R;

public class GradientBgProvider extends BgProviderBase {

    public GradientBgProvider(Context context) {
        super(context);
    }

    @Override
    protected void loadItems() {
        // i runs from 1 to 14; for example, i = 3 gives name P3, icon bg/gradient/P3.webp and
        // image bg/gradient/3.webp.
        for (int i = 1; i <= 14; i++) {
            String iconName = "bg/gradient/P" + String.valueOf(i) + ".webp";
            String imageName = "bg/gradient/" + String.valueOf(i) + ".webp";
            addRes(buildRes("P" + String.valueOf(i), iconName, imageName, R.string.e));
        }
    }
}
