/*
 * Holds the optional animatable parts of a layer transform: anchor point, position, scale,
 * rotation, opacity, start and end opacity, skew and skew angle. Every part may be null, and the
 * no-argument constructor leaves all of them null. createTransform wraps this object in a
 * TransformKeyframeAnimation, and toContent produces no drawable content for it.
 */
package animation.keyframe;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableScaleValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

import animations.TransformKeyframeAnimation;

public class AnimatableTransform implements ContentModel {
  @Nullable
  private final PointAnimatableValue anchorPoint;
  /**
   * Position is typed as the general AnimatableValue, so it may be a PointAnimatableValue or a
   * SplitDimensionPathValue, while the anchor point must be a PointAnimatableValue.
   */
  @Nullable
  private final AnimatableValue<PointF, PointF> position;
  @Nullable
  private final AnimatableScaleValue scale;
  @Nullable
  private final FloatAnimatableValue rotation;
  @Nullable
  private final AnimatableIntegerValue opacity;
  @Nullable private final FloatAnimatableValue startOpacity;
  @Nullable private final FloatAnimatableValue endOpacity;
  @Nullable private final FloatAnimatableValue skew;
  @Nullable private final FloatAnimatableValue skewAngle;

  public AnimatableTransform() {
    this(null, null, null, null, null, null, null, null, null);
  }

  /**
   * Parameter order differs from field order: skewAngle comes fourth, skew seventh and rotation
   * eighth. Callers must pass values in exactly this sequence, or parts land in the wrong field.
   */
  public AnimatableTransform(
      @Nullable PointAnimatableValue anchorPoint,
      @Nullable AnimatableValue<PointF, PointF> position,
      @Nullable AnimatableScaleValue scale,
      @Nullable FloatAnimatableValue skewAngle,
      @Nullable AnimatableIntegerValue opacity,
      @Nullable FloatAnimatableValue startOpacity,
      @Nullable FloatAnimatableValue skew,
      @Nullable FloatAnimatableValue rotation,
      @Nullable FloatAnimatableValue endOpacity) {
    this.anchorPoint = anchorPoint;
    this.position = position;
    this.scale = scale;
    this.skewAngle = skewAngle;
    this.opacity = opacity;
    this.startOpacity = startOpacity;
    this.skew = skew;
    this.rotation = rotation;
    this.endOpacity = endOpacity;
  }


  @Nullable
  @Override
  public Content toContent(
      LottieDrawable lottieDrawable, LottieComposition composition, BaseLayer layer) {
    // Returning null means the transform adds no Content; its values reach animation through
    // createTransform instead.
    return null;
  }

  public TransformKeyframeAnimation createTransform() {
    // The animation receives this whole object, so it sees every part, null ones included.
    return new TransformKeyframeAnimation(this);
  }

  @Nullable public PointAnimatableValue getAnchorPoint() {
    return anchorPoint;
  }

  @Nullable public FloatAnimatableValue getSkew() {
    return skew;
  }

  @Nullable public AnimatableIntegerValue getOpacity() {
    return opacity;
  }

  @Nullable public AnimatableValue<PointF, PointF> getPosition() {
    return position;
  }

  @Nullable public FloatAnimatableValue getSkewAngle() {
    return skewAngle;
  }

  @Nullable public AnimatableScaleValue getScale() {
    return scale;
  }

  @Nullable
  public FloatAnimatableValue getRotation() {
    return rotation;
  }

  @Nullable public FloatAnimatableValue getEndOpacity() {
    return endOpacity;
  }

  @Nullable public FloatAnimatableValue getStartOpacity() {
    return startOpacity;
  }
}
