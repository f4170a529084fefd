/*
 * Shared base for keyframe-backed animatable values: it keeps the keyframe list as given, exposes
 * it, and prints it for debugging.
 */
package animation.keyframe;

import java.util.Arrays;
import java.util.List;

import anim.Keyframe;

abstract class BaseKeyframeValue<V, O> implements AnimatableValue<V, O> {
  final List<Keyframe<V>> keyframes;

  BaseKeyframeValue(List<Keyframe<V>> keyframes) {
    this.keyframes = keyframes;
  }

  @Override public String toString() {
    final StringBuilder sb = new StringBuilder();
    if (!keyframes.isEmpty()) {
      sb.append("values=").append(Arrays.toString(keyframes.toArray()));
    }
    return sb.toString();
  }

  @Override public List<Keyframe<V>> getKeyframes() {
    return keyframes;
  }

  @Override public boolean isStatic() {
    // No keyframes, or a single hold keyframe, means the value never changes over time.
    return keyframes.isEmpty() ||
        (keyframes.size() == 1 && keyframes.get(0).isHold());
  }
}
