/*
 * Base for the providers a mode bar reads: subclasses supply the count and each mode's id and
 * name, and the base keeps the icon size.
 */
package modes;

import android.content.Context;

/**
 * The modes a mode bar offers: for each, its id and its name, and the size its icon is shown at.
 */
public abstract class BaseModeAdapter {
    protected final Context context;
    /**
     * Defaults to 28 x 28 dp until setItemSize is called.
     */
    private int itemWidthDp = 28, itemHeightDp = 28;

    protected BaseModeAdapter(Context context) {
        this.context = context;
    }

    public abstract int getCount();

    public abstract int getModeId(int position);

    public abstract String getModeName(int position);

    /** Icon size in dp. */
    public void setItemSize(int widthDp, int heightDp) {
        // Stored as given, in dp; converting to pixels is left to the reader.
        itemWidthDp = widthDp;
        itemHeightDp = heightDp;
    }

    public int getItemWidthDp() {
        return itemWidthDp;
    }

    public int getItemHeightDp() {
        return itemHeightDp;
    }

    /**
     * Does nothing here; subclasses that hold resources override it.
     */
    public void release() {
    }
}
