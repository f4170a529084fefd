/*
 * Supplies a value for an animated property on each frame. getValue packs frame positions, values
 * and progress into the one LottieFrameInfo this callback owns and passes it to computeValue,
 * which by default returns the fixed value given at construction.
 */
package anim;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class ValueCallback<T> {
    private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<>();
    @Nullable
    protected T value;
    @Nullable
    private BaseKeyframeAnimation<?, ?> animation;

    public ValueCallback() {
        this.value = null;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        // The same frameInfo is refilled on every call, so a computeValue override should not keep
        // it past the call.
        return this.computeValue(this.frameInfo.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }

    public ValueCallback(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T computeValue(LottieFrameInfo<T> frameInfo) {
        return this.value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
