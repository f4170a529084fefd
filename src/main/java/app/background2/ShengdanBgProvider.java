/*
 * Fills the provider base with eight image entries, S1 to S8, through buildRes and addRes in
 * loadItems.
 */
package app.background2;

import android.content.Context;

import com.miribex.libfotosquare.R;

public class ShengdanBgProvider extends BgProviderBase {

    public ShengdanBgProvider(Context context) {
        super(context);
    }

    @Override
    protected void loadItems() {
        // Each entry uses one asset as both icon and full image; for example, S1 reads
        // bg/shengdan/1.webp for both. Every entry passes R.string.e.
        addRes(buildRes("S1", "bg/shengdan/1.webp", "bg/shengdan/1.webp", R.string.e));
        addRes(buildRes("S2", "bg/shengdan/2.webp", "bg/shengdan/2.webp", R.string.e));
        addRes(buildRes("S3", "bg/shengdan/3.webp", "bg/shengdan/3.webp", R.string.e));
        addRes(buildRes("S4", "bg/shengdan/4.webp", "bg/shengdan/4.webp", R.string.e));
        addRes(buildRes("S5", "bg/shengdan/5.webp", "bg/shengdan/5.webp", R.string.e));
        addRes(buildRes("S6", "bg/shengdan/6.webp", "bg/shengdan/6.webp", R.string.e));
        addRes(buildRes("S7", "bg/shengdan/7.webp", "bg/shengdan/7.webp", R.string.e));
        addRes(buildRes("S8", "bg/shengdan/8.webp", "bg/shengdan/8.webp", R.string.e));
    }

}
