/*
 * Checks that the animatable values build keyframe animations whose values follow their keyframes.
 * The cases are a float keyframe placed inside a composition's frame range, a point keyframe,
 * gradient-colour keyframes that DashPatternValue brings to shared stop positions, and a transform
 * whose matrix comes from a rotation alone. Keyframes are built by hand, and the first two tests
 * use a composition spanning frames 0 to 20, so each expected value can be traced from progress to
 * frame to value.
 */
package animation.keyframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.GradientColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import anim.Keyframe;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnimatableValueTest {

  @Test
  public void floatValueAnimatesOverItsFramesOfTheComposition() {
    LottieComposition composition = new LottieComposition();
    // Frames 0 to 20 at 30 fps. This range turns animation progress into a frame, so progress p is
    // frame 20p.
    composition.init(new Rect(), 0f, 20f, 30f, new ArrayList<>(), new LongSparseArray<>(), Collections.emptyMap(),
        Collections.emptyMap(), 1f, new SparseArrayCompat<>(), Collections.emptyMap(), new ArrayList<>());
    List<Keyframe<Float>> keyframes = new ArrayList<>();
    // Runs from 0 to 10 over frames 10 to 20, so the keyframe covers progress 0.5 to 1.
    keyframes.add(new Keyframe<>(composition, 0f, 10f, new LinearInterpolator(), 10f, 20f));
    BaseKeyframeAnimation<Float, Float> animation = new FloatAnimatableValue(keyframes).createAnimation();
    animation.setProgress(0.75f);
    // Progress 0.75 is frame 15, halfway through the keyframe, which gives 0 + 0.5 × 10 = 5.
    assertEquals(5f, animation.getValue(), 0.01f);
    animation.setProgress(0.25f);
    // Progress 0.25 is frame 5, before the keyframe starts, so the value holds at its start value,
    // 0.
    assertEquals(0f, animation.getValue(), 0.01f);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void pointValueMovesAlongItsPath() {
    LottieComposition composition = new LottieComposition();
    composition.init(new Rect(), 0f, 20f, 30f, new ArrayList<>(), new LongSparseArray<>(), Collections.emptyMap(),
        Collections.emptyMap(), 1f, new SparseArrayCompat<>(), Collections.emptyMap(), new ArrayList<>());
    List<Keyframe<PointF>> keyframes = new ArrayList<>();
    // Runs from (0, 0) to (10, 20) over the whole range, frames 0 to 20.
    keyframes.add(new Keyframe<>(composition, new PointF(0f, 0f), new PointF(10f, 20f), new LinearInterpolator(), 0f, 20f));
    BaseKeyframeAnimation<PointF, PointF> animation = new PointAnimatableValue(keyframes).createAnimation();
    // Progress 0.5 is frame 10, halfway along, so the point should be (5, 10) within 0.1.
    animation.setProgress(0.5f);
    assertEquals(5f, animation.getValue().x, 0.1f);
    assertEquals(10f, animation.getValue().y, 0.1f);
  }

  @Test
  public void dashPatternKeyframesGetTheSameSortedPositions() {
    List<Keyframe<GradientColor>> keyframes = new ArrayList<>();
    // The start has stops at 0 and 1 with two colours; the end has stops at 0, 0.5 and 1 with
    // three colours.
    keyframes.add(new Keyframe<>(null, new GradientColor(new float[]{0f, 1f}, new int[]{1, 2}),
        new GradientColor(new float[]{0f, 0.5f, 1f}, new int[]{1, 2, 3}), new LinearInterpolator(), 0f, 1f));
    Keyframe<GradientColor> normalized = new DashPatternValue(keyframes).getKeyframes().get(0);
    // Both ends come out with the union of the stop positions, 0, 0.5 and 1, so they can be
    // blended stop by stop.
    assertArrayEquals(new float[]{0f, 0.5f, 1f}, normalized.startValue.getPositions(), 0f);
    assertArrayEquals(new float[]{0f, 0.5f, 1f}, normalized.endValue.getPositions(), 0f);
    // The normalized keyframe keeps its interpolator and frames.
    assertFalse(normalized.isHold());
    assertEquals(1f, normalized.endFrame, 0f);
  }

  @Test
  public void transformBuildsItsMatrixFromItsParts() {
    // A single static keyframe holding 90, so the rotation is 90 degrees at any progress.
    FloatAnimatableValue rotation = new FloatAnimatableValue(Collections.singletonList(new Keyframe<>(90f)));
    // Every other part is null, so only the rotation shapes the matrix.
    AnimatableTransform transform = new AnimatableTransform(null, null, null, null, null, null, null, rotation, null);
    float[] point = {1f, 0f};
    Matrix matrix = transform.createTransform().getMatrix();
    matrix.mapPoints(point);
    // A 90-degree rotation maps (1, 0) to (0, 1), checked within 0.001 to allow for float error.
    assertArrayEquals(new float[]{0f, 1f}, point, 0.001f);
  }
}
