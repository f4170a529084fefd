/*
 * Gives a property's keyframe list, whether it is static, and a keyframe animation that runs over
 * it.
 */
package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.List;

import anim.Keyframe;

/**
 * A value given as keyframes, from which a keyframe animation is built.
 */
public interface AnimatableValue<K, A> {
  List<Keyframe<K>> getKeyframes();

  boolean isStatic();

  BaseKeyframeAnimation<K, A> createAnimation();
}
