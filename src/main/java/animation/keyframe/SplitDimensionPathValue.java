/*
 * Animates a point as two independent float values, one for x and one for y, combined by
 * SplitDimensionPathKeyframeAnimation.
 */
package animation.keyframe;

import android.graphics.PointF;

import java.util.List;

import anim.Keyframe;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;

public class SplitDimensionPathValue implements AnimatableValue<PointF, PointF> {
  private final FloatAnimatableValue x;
  private final FloatAnimatableValue y;

  public SplitDimensionPathValue(FloatAnimatableValue x, FloatAnimatableValue y) {
    this.x = x;
    this.y = y;
  }

  @Override
  public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
    return new SplitDimensionPathKeyframeAnimation(x.createAnimation(), y.createAnimation());
  }

  @Override
  public List<Keyframe<PointF>> getKeyframes() {
    // There is no single keyframe list to return, so any caller reading keyframes must check for
    // this type first.
    throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
  }

  @Override
  public boolean isStatic() {
    // The point is static only when both axes are.
    return x.isStatic() && y.isStatic();
  }
}
