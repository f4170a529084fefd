/*
 * Converts this code's AnimatableTransform into the library's AnimatableTransform and passes it to
 * the library's TransformKeyframeAnimation constructor, so the library does all the animating.
 * Anchor point and float parts are rewrapped from their keyframe lists, position is wrapped by
 * delegation, and scale and opacity go across unchanged.
 */
package animations;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

import animation.keyframe.AnimatableTransform;
import animation.keyframe.AnimatableValue;
import animation.keyframe.FloatAnimatableValue;

/**
 * The library's transform animation, built from the parts of an animation.keyframe.AnimatableTransform.
 */
public class TransformKeyframeAnimation extends com.airbnb.lottie.animation.keyframe.TransformKeyframeAnimation {

  public TransformKeyframeAnimation(AnimatableTransform transform) {
    // Each part may be null and is then passed on as null; the raw List casts retype this code's
    // keyframe lists to the library's Keyframe type without copying them.
    super(new com.airbnb.lottie.model.animatable.AnimatableTransform(
        transform.getAnchorPoint() == null ? null : new AnimatablePathValue((List) transform.getAnchorPoint().getKeyframes()),
        transform.getPosition() == null ? null : new Position(transform.getPosition()),
        transform.getScale(), floatValue(transform.getRotation()), transform.getOpacity(),
        floatValue(transform.getStartOpacity()), floatValue(transform.getEndOpacity()),
        floatValue(transform.getSkew()), floatValue(transform.getSkewAngle())));
  }

  @Nullable
  private static AnimatableFloatValue floatValue(@Nullable FloatAnimatableValue value) {
    // A missing part stays null, so the library treats it as absent rather than as an empty
    // keyframe list.
    return value == null ? null : new AnimatableFloatValue((List) value.getKeyframes());
  }

  /** Position may be split into x and y, which have no keyframe list, so it is handed on as it is. */
  private static class Position implements com.airbnb.lottie.model.animatable.AnimatableValue<PointF, PointF> {
    private final AnimatableValue<PointF, PointF> value;

    Position(AnimatableValue<PointF, PointF> value) {
      this.value = value;
    }

    @Override public List<Keyframe<PointF>> getKeyframes() {
      return (List) value.getKeyframes();
    }

    @Override public boolean isStatic() {
      return value.isStatic();
    }

    @Override public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
      return value.createAnimation();
    }
  }
}
