/*
 * Background resource that builds a linear gradient drawable from a colour array and an
 * orientation, which defaults to top-to-bottom. graType is only stored and returned.
 */
package bgres;

import android.graphics.drawable.GradientDrawable;

import org.obvivex.sysresource.resource.WBRes;

/**
 * A background drawn as a linear gradient of its colours along an orientation.
 */
public class GradientBgRes extends WBRes {
    private int[] colors;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    private int graType;

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setGraType(int graType) {
        this.graType = graType;
    }

    public int getGraType() {
        return graType;
    }

    /**
     * A new drawable is built on every call, so changing one drawable's state leaves later ones
     * unaffected.
     */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(orientation, colors);
    }
}
