package borders;

import android.content.Context;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.a_2;

/** The border strip's adapter. */
public class BorderAdapter extends a_2 {
    public BorderAdapter(Context context, WBRes[] items) {
        super(context, items);
    }
}
