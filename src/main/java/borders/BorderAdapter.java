/*
 * Adapter for the border strip; it passes the given resources straight to DownloadableResAdapter.
 */
package borders;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.DownloadableResAdapter;

/** The border strip's adapter. */
public class BorderAdapter extends DownloadableResAdapter {
    public BorderAdapter(Context context, WBRes[] items) {
        super(context, items);
    }
}
