/*
 * Fills the provider base with fifteen image entries, P1 to P15, added in that order through
 * buildRes and addRes in loadItems.
 */
package app.background2;

import android.content.Context;

import com.miribex.libfotosquare.R;

public class TotalBgProvider extends BgProviderBase {

    public TotalBgProvider(Context context) {
        super(context);
    }

    @Override
    protected void loadItems() {
        // Icons and full images are separate assets: entry Pn reads its icon from bg/total/Pn.webp
        // and its image from bg/total/n.webp, so P10 uses P10.webp and 10.webp. Every entry passes
        // R.string.e, as the other two subclasses in this package also do.
        addRes(buildRes("P1", "bg/total/P1.webp", "bg/total/1.webp", R.string.e));
        addRes(buildRes("P2", "bg/total/P2.webp", "bg/total/2.webp", R.string.e));
        addRes(buildRes("P3", "bg/total/P3.webp", "bg/total/3.webp", R.string.e));
        addRes(buildRes("P4", "bg/total/P4.webp", "bg/total/4.webp", R.string.e));
        addRes(buildRes("P5", "bg/total/P5.webp", "bg/total/5.webp", R.string.e));
        addRes(buildRes("P6", "bg/total/P6.webp", "bg/total/6.webp", R.string.e));
        addRes(buildRes("P7", "bg/total/P7.webp", "bg/total/7.webp", R.string.e));
        addRes(buildRes("P8", "bg/total/P8.webp", "bg/total/8.webp", R.string.e));
        addRes(buildRes("P9", "bg/total/P9.webp", "bg/total/9.webp", R.string.e));
        addRes(buildRes("P10", "bg/total/P10.webp", "bg/total/10.webp", R.string.e));
        addRes(buildRes("P11", "bg/total/P11.webp", "bg/total/11.webp", R.string.e));
        addRes(buildRes("P12", "bg/total/P12.webp", "bg/total/12.webp", R.string.e));
        addRes(buildRes("P13", "bg/total/P13.webp", "bg/total/13.webp", R.string.e));
        addRes(buildRes("P14", "bg/total/P14.webp", "bg/total/14.webp", R.string.e));
        addRes(buildRes("P15", "bg/total/P15.webp", "bg/total/15.webp", R.string.e));
    }
}
