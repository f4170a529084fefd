/*
 * Supplies a fixed list of seven asset-backed ImageBgRes entries, built once in the constructor
 * and read back through getCount and getRes.
 */
package app.background2;

import android.content.Context;

import com.miribex.libfotosquare.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

import bgres.ImageBgRes;
import resource.ResourceProvider;

public class DefaultBgProvider implements ResourceProvider {
    private static List<Integer> ids = new ArrayList<>();
    private List<WBRes> items;
    private Context context;

    public DefaultBgProvider(Context context) {
        items = new ArrayList<>();
        this.context = context;
        items.clear();
        // Entries keep this order, so index 0 is White and index 6 is YOUHUA. White and Black use
        // different icon and image assets; the rest reuse one file for both. The last three share
        // label R.string.d.
        items.add(createRes(this.context, "White", "bg/total/white.webp", "bg/total/white.png", R.string.f));
        items.add(createRes(this.context, "Black", "bg/total/black.webp", "bg/total/black.png", R.string.a));
        items.add(createRes(context, "Color", "bg/total/color.webp", "bg/total/color.webp", R.string.b));
        items.add(createRes(context, "Gradient", "bg/gradient/icon.webp", "bg/gradient/icon.webp", R.string.c));
        items.add(createRes(context, "IMAGE", "bg/total/image.webp", "bg/total/image.webp", R.string.d));
        items.add(createRes(context, "SHENGDAN", "bg/shengdan/icon.webp", "bg/shengdan/icon.webp", R.string.d));
        items.add(createRes(context, "YOUHUA", "bg/youhua/icon.webp", "bg/youhua/icon.webp", R.string.d));
    }

    /**
     * Icon and image are both read from assets, and the label comes from the string resource
     * labelStrId. A name starting with P instead shows the name itself, but none of the seven
     * names above starts with P. The context field is used, not the parameter.
     */
    protected ImageBgRes createRes(Context context, String name, String iconAsset, String imageAsset, int labelStrId) {
        ImageBgRes res = new ImageBgRes();
        res.setContext(this.context);
        res.setName(name);
        res.setIconFileName(iconAsset);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imageAsset);
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setShowText(this.context.getResources().getString(labelStrId));
        res.setIsShowText(true);
        if (name.startsWith("P")) {
            res.setShowText(name);
        }
        return res;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WBRes getRes(int index) {
        return items.get(index);
    }
}
