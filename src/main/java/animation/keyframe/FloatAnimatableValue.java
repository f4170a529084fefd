/*
 * Animatable float backed by keyframes and turned into the library's FloatKeyframeAnimation; the
 * raw List cast lets the local Keyframe subclass list pass as the library's type.
 */
package animation.keyframe;

import java.util.List;

import anim.Keyframe;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;

public class FloatAnimatableValue extends BaseKeyframeValue<Float, Float> {

  public FloatAnimatableValue(List<Keyframe<Float>> keyframes) {
    super(keyframes);
  }

  @Override
  public BaseKeyframeAnimation<Float, Float> createAnimation() {
    return new FloatKeyframeAnimation((List) keyframes);
  }
}
