package animation.keyframe;

import android.graphics.Path;

import java.util.List;

import anim.Keyframe;
import animations.ShapeKeyframeAnimation;
import model.ShapeData;

/**
 * Keyframes hold ShapeData, while the animation built from them produces Path values.
 */
public class ShapeAnimatableValue extends BaseKeyframeValue<ShapeData, Path> {

  public ShapeAnimatableValue(List<Keyframe<ShapeData>> keyframes) {
    super(keyframes);
  }

  @Override
  public ShapeKeyframeAnimation createAnimation() {
    return new ShapeKeyframeAnimation(keyframes);
  }
}
