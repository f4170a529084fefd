/*
 * Gives BaseModeAdapter fourteen adjust modes. Each mode pairs a display name with a numeric id by
 * position.
 */
package tools;

import android.content.Context;

import modes.BaseModeAdapter;

/**
 * The adjust modes, with the ids the adjust bar switches on.
 */
public class AdjustModeAdapter extends BaseModeAdapter {
    /**
     * IDS and NAMES are matched by index, and getCount uses IDS.length. Both arrays must keep the
     * same length and order; a shorter NAMES would throw in getModeName.
     */
    private static final int[] IDS = {65281, 65282, 65283, 65284, 65285, 65286, 65287, 65288, 65289, 65296, 65297, 65298, 65299, 65300};
    private static final String[] NAMES = {"Brightness", "Contrast", "Saturation", "Vibrance", "Temperature", "Exposure", "Shadows", "Grain", "Vignette", "Fade", "Highlight", "Warmth", "Sharpness", "Hue"};

    public AdjustModeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return IDS.length;
    }

    @Override
    public int getModeId(int position) {
        return IDS[position];
    }

    @Override
    public String getModeName(int position) {
        return NAMES[position];
    }
}
