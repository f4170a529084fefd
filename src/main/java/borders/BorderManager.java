/*
 * Builds one border resource for each file listed under assets/border, in listing order. Each
 * resource uses that same asset file as both its icon and its image.
 */
package borders;

import android.content.Context;

import org.obvivex.sysresource.border.res.WBBorderRes;
import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

/** The image frames bundled under assets/border. */
public class BorderManager {
    private final List<WBBorderRes> borders = new ArrayList<>();

    public BorderManager(Context context) {
        String[] names;
        try {
            names = context.getAssets().list("border");
        } catch (java.io.IOException e) {
            names = null;
        }
        // When listing fails or returns null, the manager stays empty and getCount returns 0.
        if (names == null) return;
        for (String name : names) {
            WBBorderRes res = new WBBorderRes();
            res.setContext(context);
            res.setName(name);
            res.setIconFileName("border/" + name);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageFileName("border/" + name);
            res.setImageType(WBRes.LocationType.ASSERT);
            borders.add(res);
        }
    }

    public int getCount() {
        return borders.size();
    }

    /**
     * The list is an ArrayList, so an index outside 0 to getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public WBRes getRes(int index) {
        return borders.get(index);
    }
}
