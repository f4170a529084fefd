/*
 * Wraps the group list of photo.media.StickerManager so the sticker grids can read group counts
 * and items as WBImageRes. Every getGroup call builds a new Group wrapper, and every item lookup
 * builds a new resource through toRes. toRes needs init to have stored a context first. Group
 * reads the count, the items and the cover from the wrapped StickerGroup.
 */
package stickers;

import android.content.Context;

import com.miribex.fotocollage.manager.resource.sticker.ImageRes;

import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

import photo.media.StickerGroup;

/** The sticker groups of photo.media.StickerManager, each item handed out as a WBImageRes. */
public class StickerManager {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static Context context;

    public static void init(Context ctx) {
        // Stores the application context rather than the caller's, so this static field never
        // holds an activity.
        context = ctx.getApplicationContext();
    }

    public static int getGroupCount() {
        return groups().size();
    }

    public static Group getGroup(int position) {
        return new Group(groups().get(position));
    }

    private static List<StickerGroup> groups() {
        // Asks the singleton on each call, so groups added or removed there show up at once.
        return photo.media.StickerManager.getInstance().getGroups();
    }

    /** Builds the resource of an image: an asset path stays in the assets, anything else is a file. */
    static WBImageRes toRes(ImageRes image) {
        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setName(image.getName());
        String source = image.getSource(context);
        boolean asset = source != null && source.startsWith(ASSET_PREFIX);
        String path = asset ? source.substring(ASSET_PREFIX.length()) : source;
        res.setImageFileName(path);
        res.setImageType(asset ? WBRes.LocationType.ASSERT : WBRes.LocationType.CACHE);
        // The icon uses the same file and location type as the full image.
        res.setIconFileName(path);
        res.setIconType(res.getImageType());
        return res;
    }

    public static class Group {
        private final StickerGroup group;

        Group(StickerGroup group) {
            this.group = group;
        }

        public int getCount() {
            return group.getItemCount();
        }

        public WBRes getRes(int index) {
            return toRes(group.getItem(index));
        }

        public WBRes getCover() {
            // A group without its own cover uses its first item's resource.
            return group.getCover() == null ? getRes(0) : toRes(group.getCover());
        }
    }
}
