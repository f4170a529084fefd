/*
 * Wraps gradient color keyframes and, before storing them, gives each keyframe's start and end
 * colors one shared set of stop positions. createAnimation hands the result to a gradient color
 * animation.
 */
package animation.keyframe;

import java.util.Arrays;
import java.util.List;

import anim.Keyframe;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.GradientColorKeyframeAnimation;
import com.airbnb.lottie.model.content.GradientColor;

public class DashPatternValue extends BaseKeyframeValue<GradientColor, GradientColor> {

  private static Keyframe<GradientColor> normalizeKeyframe(Keyframe<GradientColor> keyframe) {
    // Gives start and end pattern the same values when their lengths differ
    GradientColor startValue = keyframe.startValue;
    GradientColor endValue = keyframe.endValue;
    // Keyframes with a missing value or equal position counts pass through unchanged.
    if (startValue == null || endValue == null ||
        startValue.getPositions().length == endValue.getPositions().length) {
      return keyframe;
    }
    float[] newValues = mergeSortedValues(startValue.getPositions(), endValue.getPositions());
    // Both sides get copies that carry the merged positions.
    return keyframe.createKeyframe(startValue.copyWithPositions(newValues),
        endValue.copyWithPositions(newValues));
  }

  /**
   * Entries are replaced in the caller's list itself, so the list must support set, and that same
   * list becomes the stored keyframes.
   */
  private static List<Keyframe<GradientColor>> normalizeKeyframes(List<Keyframe<GradientColor>> keyframes) {
    for (int i = 0; i < keyframes.size(); i++) {
      Keyframe<GradientColor> currentKeyframe = keyframes.get(i);
      keyframes.set(i, normalizeKeyframe(currentKeyframe));
    }
    return keyframes;
  }

  /**
   * Merges both arrays into one sorted array without duplicates.
   */
  static float[] mergeSortedValues(float[] values1, float[] values2) {
    int commonLength = values1.length + values2.length;
    float[] mergedValues = new float[commonLength];
    System.arraycopy(values1, 0, mergedValues, 0, values1.length);
    System.arraycopy(values2, 0, mergedValues, values1.length, values2.length);
    Arrays.sort(mergedValues);
    // Starting from NaN keeps the first value, since NaN compares unequal to every float.
    float previousValue = Float.NaN;
    int newSize = 0;
    // Example: [0, 0.5, 1] and [0, 1] sort to [0, 0, 0.5, 1, 1] and compact to [0, 0.5, 1].
    // Duplicates are dropped only when adjacent, which the sort guarantees.
    for (int i = 0; i < commonLength; i++) {
      if (mergedValues[i] != previousValue) {
        mergedValues[newSize] = mergedValues[i];
        newSize++;
        previousValue = mergedValues[i];
      }
    }
    return Arrays.copyOfRange(mergedValues, 0, newSize);
  }

  public DashPatternValue(List<Keyframe<GradientColor>> keyframes) {
    super(normalizeKeyframes(keyframes));
  }

  @Override
  public BaseKeyframeAnimation<GradientColor, GradientColor> createAnimation() {
    return new GradientColorKeyframeAnimation((List) keyframes);
  }
}
