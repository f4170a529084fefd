/*
 * Base for background lists: the constructor stores the context and then calls loadItems, which
 * fills the list through addRes; getCount and getRes serve it in insertion order. buildRes makes
 * one asset-based image background whose text is always shown.
 */
package app.background2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

import bgres.ImageBgRes;
import resource.ResourceProvider;

/**
 * A fixed list of asset backgrounds; subclasses add their entries in loadItems.
 */
public abstract class BgProviderBase implements ResourceProvider {
    protected Context context;
    private final List<WBRes> items = new ArrayList<>();

    /**
     * loadItems runs inside this constructor, before a subclass's own field initializers, so it
     * may rely only on context.
     */
    public BgProviderBase(Context context) {
        this.context = context;
        loadItems();
    }

    protected abstract void loadItems();

    protected void addRes(WBRes res) {
        items.add(res);
    }

    /**
     * An asset background labelled with labelStrId; as in DefaultBgProvider, a name starting with P
     * shows the name itself.
     */
    protected ImageBgRes buildRes(String name, String iconAsset, String imageAsset, int labelStrId) {
        ImageBgRes res = new ImageBgRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconAsset);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imageAsset);
        res.setImageType(WBRes.LocationType.ASSERT);
        // Example: a name "P12" is shown as "P12", while a name "A1" shows the string with id
        // labelStrId.
        res.setShowText(name.startsWith("P") ? name : context.getResources().getString(labelStrId));
        res.setIsShowText(true);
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
