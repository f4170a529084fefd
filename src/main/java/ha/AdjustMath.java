/*
 * Pure linear maps with no state. Most are centred so that 50 gives the neutral value. Tint,
 * grain, vignette, fade and hue are neutral at 0.
 */
package ha;

/**
 * Turns the adjust sliders' positions (0..100) into filter values; each slider's default position
 * gives the value that leaves the picture unchanged.
 */
public class AdjustMath {
    /** -0.5..0.5, 50 → 0. */
    public static float toBrightness(int v) {
        // Nothing is clamped: inputs outside 0 to 100 carry the lines past the ranges given in
        // these comments.
        return (v - 50) / 100f;
    }

    /** 0.5..2, 50 → 1. */
    public static float toContrast(int v) {
        // Two slopes meet at 50: the lower half climbs 0.01 per step from 0.5 to 1 and the upper
        // half 0.02 per step from 1 to 2; for example, 25 gives 0.75 and 75 gives 1.5.
        return v <= 50 ? 0.5f + v / 100f : 1f + (v - 50) / 50f;
    }

    /** 0..2, 50 → 1. */
    public static float toSaturation(int v) {
        return v / 50f;
    }

    /** -1..1, 50 → 0. */
    public static float toVibrance(int v) {
        return (v - 50) / 50f;
    }

    /** 3000..7000 K, 50 → 5000. */
    public static float toTemperature(int v) {
        // Each step is 40 K, so 0 gives 3000 and 100 gives 7000.
        return 5000f + (v - 50) * 40f;
    }

    /** -1..1 stops, 50 → 0. */
    public static float toExposure(int v) {
        return (v - 50) / 50f;
    }

    /** -1..1, 50 → 0. */
    public static float toShadows(int v) {
        return (v - 50) / 50f;
    }

    /** 1..2, 0 → 1. */
    public static float toTint(int v) {
        return 1f + v / 100f;
    }

    /** 0..1, 0 → 0. */
    public static float toGrain(int v) {
        return v / 100f;
    }

    /** 0..1, 0 → 0. */
    public static float toVignette(int v) {
        return v / 100f;
    }

    /** 1..0.5, 0 → 1. */
    public static float toFade(int v) {
        // Half the rate of the other maps, so 100 only reaches 0.5; for example, 40 gives 0.8.
        return 1f - v / 200f;
    }

    /** 0.5..1.5, 50 → 1. */
    public static float toHighlight(int v) {
        return 0.5f + v / 100f;
    }

    /** 0.5..1.5, 50 → 1. */
    public static float toWarmth(int v) {
        return 0.5f + v / 100f;
    }

    /** 0..360 degrees. */
    public static float toHue(int v) {
        // 100 gives 360, the same turn as 0.
        return v * 3.6f;
    }
}
