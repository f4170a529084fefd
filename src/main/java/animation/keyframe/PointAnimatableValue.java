package animation.keyframe;

import android.graphics.PointF;

import java.util.List;

import anim.Keyframe;
import animations.KeyframeAnimation;
import animations.PathKeyframeAnimation;
import animations.PointKeyframeAnimation;

public class PointAnimatableValue implements AnimatableValue<PointF, PointF> {

  private final List<Keyframe<PointF>> keyframes;

  public PointAnimatableValue(List<Keyframe<PointF>> keyframes) {
    this.keyframes = keyframes;
  }

  @Override
  public KeyframeAnimation<PointF, PointF> createAnimation() {
    // get(0) throws on an empty list. A hold first keyframe picks the point animation; anything
    // else picks the path animation.
    return keyframes.get(0).isHold() ? new PointKeyframeAnimation(keyframes) :
        new PathKeyframeAnimation(keyframes);
  }

  @Override public List<Keyframe<PointF>> getKeyframes() {
    return keyframes;
  }

  @Override
  public boolean isStatic() {
    // Unlike BaseKeyframeValue, an empty list does not count as static here.
    return keyframes.size() == 1 && keyframes.get(0).isHold();
  }
}
