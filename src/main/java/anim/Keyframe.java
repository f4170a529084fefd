/*
 * Holds one animation keyframe: a start and end value over a frame range, with one interpolator,
 * separate x and y interpolators, or none for a hold. Frame positions are turned into progress
 * fractions of the composition's duration. getEndProgress builds on getStartProgress, and
 * containsProgress compares against both. Both progress values and the unboxed start and end
 * numbers are computed on first use and cached in fields that start at sentinel values. A keyframe
 * built without a composition spans progress 0 to 1.
 */
package anim;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> extends com.airbnb.lottie.value.Keyframe<T> {
    // Sentinel meaning the unboxed float value has not been cached yet
    private float startFloatValue = -3.9876458E6F;
    private float endFloatValue   = -3.9876458E6F;

    public PointF pathCp1 = null;
    public PointF pathCp2 = null;

    /**
     * Each constructor passes its arguments to super and also stores them in these fields; every
     * method in this class reads these copies.
     */
    @Nullable
    private final LottieComposition animation;

    public final float startFrame;
    @Nullable
    public Float endFrame;
    @Nullable
    public final Interpolator interpolator;
    @Nullable
    public final Interpolator xInterpolator;
    @Nullable
    public final Interpolator yInterpolator;
    @Nullable
    public final T startValue;
    @Nullable
    public T endValue;

    // Sentinel meaning the unboxed int value has not been cached yet
    private int startIntValue = 784923401;
    private int endIntValue   = 784923401;

    // Float.MIN_VALUE marks a progress value that is not computed yet
    private float startProgress = Float.MIN_VALUE;
    private float endProgress   = Float.MIN_VALUE;

    /**
     * Single-interpolator keyframe; the x and y interpolators stay null.
     */
    public Keyframe(LottieComposition animation, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        super(animation, startValue, endValue, interpolator, startFrame, endFrame);
        this.animation = animation;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Returns 1 without a composition. With endFrame null it caches 1. Otherwise it adds the frame
     * span, as a fraction of the duration, to the start progress.
     */
    public float getEndProgress() {
        if (animation == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float keyframeStartProgress = getStartProgress();
                float keyframeDuration = endFrame - startFrame;
                float durationFrames = animation.getDurationFrames();
                // E.g. start progress 0.5, frames 30 to 50 and getDurationFrames() of 40 give 0.5 + 20 / 40 = 1.0.
                endProgress = keyframeStartProgress + (keyframeDuration / durationFrames);
            }
        }
        return endProgress;
    }

    /**
     * Unboxes endValue once: a non-Float T throws ClassCastException and a null endValue throws
     * NullPointerException. A real value equal to the sentinel is unboxed again on every call. The
     * int and start getters below follow the same rules.
     */
    public float getEndFloatValue() {
        if (endFloatValue == -3.9876458E6F) {
            endFloatValue = (Float) endValue;
        }
        return endFloatValue;
    }

    public int getEndIntValue() {
        if (endIntValue == 784923401) {
            endIntValue = (Integer) endValue;
        }
        return endIntValue;
    }

    /**
     * Returns 0 without a composition; otherwise caches startFrame's offset from the composition's
     * first frame as a fraction of its duration.
     */
    public float getStartProgress() {
        if (animation == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            // E.g. startFrame 30, getStartFrame() of 10 and getDurationFrames() of 40 give (30 - 10) / 40 = 0.5.
            startProgress = (startFrame - animation.getStartFrame()) / animation.getDurationFrames();
        }
        return startProgress;
    }

    public float getStartFloatValue() {
        if (startFloatValue == -3.9876458E6F) {
            startFloatValue = (Float) startValue;
        }
        return startFloatValue;
    }

    public int getStartIntValue() {
        if (startIntValue == 784923401) {
            startIntValue = (Integer) startValue;
        }
        return startIntValue;
    }

    /**
     * Split keyframe: the single interpolator stays null and the x and y interpolators are stored.
     */
    public Keyframe(LottieComposition animation, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
        super(animation, startValue, endValue, xInterpolator, yInterpolator, startFrame, endFrame);
        this.animation = animation;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Sets all three interpolators as given, which lets createKeyframe copy every one of them at
     * once.
     */
    protected Keyframe(LottieComposition animation, @Nullable T startValue, @Nullable T endValue,
                       @Nullable Interpolator interpolator, @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator,
                       float startFrame, @Nullable Float endFrame) {
        super(animation, startValue, endValue, interpolator, xInterpolator, yInterpolator, startFrame, endFrame);
        this.animation = animation;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    @Nullable
    public LottieComposition getComposition() {
        return animation;
    }

    /**
     * Static keyframe with one value at both ends and no composition, so progress spans 0 to 1 and
     * isHold is true.
     */
    public Keyframe(T value) {
        super(value);
        this.animation = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Like the single-value constructor, but with distinct start and end values and still no
     * interpolators.
     */
    private Keyframe(T startValue, T endValue) {
        super(null, startValue, endValue, null, Float.MIN_VALUE, Float.MAX_VALUE);
        this.animation = null;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Half-open range: the start is included and the end is not. E.g. start 0.5 and end 1.0
     * contain 0.5 and 0.99 but not 1.0, so a keyframe with no composition never contains progress
     * 1.
     */
    public boolean containsProgress(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float progress) {
        return progress >= this.getStartProgress() && progress < this.getEndProgress();
    }

    public Keyframe<T> createKeyframe(T startValue, T endValue) {
        // The result keeps this keyframe's animation, interpolators and frames, so only the values
        // change.
        return new Keyframe<>(animation, startValue, endValue, interpolator, xInterpolator, yInterpolator, startFrame, endFrame);
    }

    /**
     * True only when all three interpolators are null, as with both value-only constructors.
     */
    public boolean isHold() {
        return this.interpolator == null && this.xInterpolator == null && this.yInterpolator == null;
    }

    /**
     * Prints only the single interpolator, so a split x/y keyframe shows interpolator=null.
     */
    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
