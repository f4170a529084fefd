/*
 * Animatable text backed by DocumentData keyframes, which createAnimation passes raw to the
 * library's TextKeyframeAnimation; isStatic and toString come from BaseKeyframeValue.
 */
package animation.keyframe;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

import anim.Keyframe;
import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;

public class TextAnimatableValue extends BaseKeyframeValue<DocumentData, DocumentData> {

  public TextAnimatableValue(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }

  @Override
  public TextKeyframeAnimation createAnimation() {
    return new TextKeyframeAnimation((List) keyframes);
  }
}
