/*
 * Animatable point backed by keyframes. createAnimation picks a point animation when the first
 * keyframe holds, and otherwise a path animation built from PathKeyframes.
 */
package animation.keyframe;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import anim.Keyframe;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframe;
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;

public class PointAnimatableValue implements AnimatableValue<PointF, PointF> {

  private final List<Keyframe<PointF>> keyframes;

  public PointAnimatableValue(List<Keyframe<PointF>> keyframes) {
    this.keyframes = keyframes;
  }

  @Override
  public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
    // An empty list throws IndexOutOfBoundsException here, since the first keyframe is read
    // without a size check.
    return keyframes.get(0).isHold() ? new PointKeyframeAnimation((List) keyframes) :
        new PathKeyframeAnimation(pathKeyframes());
  }

  /** Lottie's path animation reads PathKeyframes, whose paths bend by each keyframe's control points. */
  private List<PathKeyframe> pathKeyframes() {
    List<PathKeyframe> paths = new ArrayList<>();
    for (Keyframe<PointF> keyframe : keyframes) {
      // base is the same object seen as the library's Keyframe. Fields resolve by static type, so
      // the next two lines write the library-typed control points from the values read through
      // anim.Keyframe.
      com.airbnb.lottie.value.Keyframe<PointF> base = keyframe;
      base.pathCp1 = keyframe.pathCp1;
      base.pathCp2 = keyframe.pathCp2;
      paths.add(new PathKeyframe(keyframe.getComposition(), keyframe));
    }
    return paths;
  }

  @Override public List<Keyframe<PointF>> getKeyframes() {
    return keyframes;
  }

  @Override
  public boolean isStatic() {
    // Unlike BaseKeyframeValue, an empty list is not static here.
    return keyframes.size() == 1 && keyframes.get(0).isHold();
  }
}
