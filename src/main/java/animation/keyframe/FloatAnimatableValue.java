package animation.keyframe;

import java.util.List;

import anim.Keyframe;
import animations.FloatKeyframeAnimation;
import animations.KeyframeAnimation;

/**
 * Each call to createAnimation builds a new FloatKeyframeAnimation over the same shared list.
 */
public class FloatAnimatableValue extends BaseKeyframeValue<Float, Float> {

  public FloatAnimatableValue(List<Keyframe<Float>> keyframes) {
    super(keyframes);
  }

  @Override
  public KeyframeAnimation<Float, Float> createAnimation() {
    return new FloatKeyframeAnimation(keyframes);
  }
}
