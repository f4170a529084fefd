/*
 * Animatable shape backed by ShapeData keyframes. createAnimation turns them into a
 * ShapeKeyframeAnimation, which yields a Path, passing the list raw as the library's Keyframe
 * type.
 */
package animation.keyframe;

import android.graphics.Path;

import java.util.List;

import anim.Keyframe;
import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeData;

public class ShapeAnimatableValue extends BaseKeyframeValue<ShapeData, Path> {

  public ShapeAnimatableValue(List<Keyframe<ShapeData>> keyframes) {
    super(keyframes);
  }

  @Override
  public ShapeKeyframeAnimation createAnimation() {
    return new ShapeKeyframeAnimation((List) keyframes);
  }
}
