/*
 * Feeds small Lottie JSON snippets to MaskParser, MergePathsParser and ShapeParser and checks the
 * model objects they build. Each snippet is wrapped in an okio Buffer and handed, as a moshi-style
 * JsonReader, to a parser along with a LottieComposition that collects warnings. Several cases
 * reuse one square path.
 */
package app.animation.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParsersTest {
  /**
   * The path has vertices v with in-tangents i and out-tangents o, all zero, and c true marks it
   * closed; a closed path of three vertices gives three curves, and the open copy built below
   * gives two.
   */
  private static final String SQUARE = "{\"c\":true,\"v\":[[0,0],[10,0],[10,10]],\"i\":[[0,0],[0,0],[0,0]],\"o\":[[0,0],[0,0],[0,0]]}";
  /**
   * JUnit makes a fresh instance for each test, so warnings accumulate only within one test.
   */
  private final LottieComposition composition = new LottieComposition();

  private static JsonReader json(String text) {
    return JsonReader.of(new Buffer().writeUtf8(text));
  }

  @Test
  public void parsesMaskModesPathOpacityAndInversion() throws Exception {
    // Builds a mask with mode s, inversion, a static path, and an animated opacity that has
    // keyframes at frames 0 and 10 plus a closing entry at 20.
    Mask mask = MaskParser.parseMask(json("{\"mode\":\"s\",\"x\":[1],\"pt\":{\"a\":0,\"k\":" + SQUARE
        + "},\"o\":{\"a\":1,\"k\":[{\"t\":0,\"s\":[20]},{\"t\":10,\"s\":[80]},{\"t\":20}]},\"inv\":true}"), composition);
    assertEquals(Mask.MaskMode.MASK_MODE_SUBTRACT, mask.getMaskMode());
    assertTrue(mask.isInverted());
    ShapeData shape = mask.getMaskPath().getKeyframes().get(0).startValue;
    assertTrue(shape.isClosed());
    assertEquals(3, shape.getCurves().size());
    // The trailing {"t":20} only ends the last keyframe.
    Keyframe<Integer> opacity = mask.getOpacity().getKeyframes().get(1);
    // Two keyframes remain: the second starts at 80 and takes its end frame, 20, from the trailing
    // entry.
    assertEquals(2, mask.getOpacity().getKeyframes().size());
    assertEquals(80, (int) opacity.startValue);
    assertEquals(20f, opacity.endFrame, 0f);

    // Mode i maps to intersect, and exactly one warning has been collected after the subtract and
    // intersect masks.
    assertEquals(Mask.MaskMode.MASK_MODE_INTERSECT, MaskParser.parseMask(json("{\"mode\":\"i\"}"), composition).getMaskMode());
    assertEquals(1, composition.getWarnings().size());
    // An unknown mode letter falls back to add.
    assertEquals(Mask.MaskMode.MASK_MODE_ADD, MaskParser.parseMask(json("{\"mode\":\"q\"}"), composition).getMaskMode());
  }

  @Test
  public void parsesMergePaths() throws Exception {
    // The caller has opened the shape object, as for every content model.
    JsonReader reader = json("{\"nm\":\"Merge\",\"zz\":{\"a\":1},\"mm\":3,\"hd\":true}");
    reader.beginObject();
    // zz is an unknown key whose object value has to be skipped; mm 3 maps to subtract and hd to
    // hidden.
    MergePaths merge = MergePathsParser.parseMergePaths(reader);
    assertEquals("Merge", merge.getName());
    assertEquals(MergePaths.MergePathsMode.SUBTRACT, merge.getMode());
    assertTrue(merge.isHidden());
  }

  @Test
  public void parsesShapeKeyframeOrStaticShape() throws Exception {
    // A keyframe object: start frame t of 5, start shape s, end shape e made open by switching c
    // to false, and easing handles o and i.
    Keyframe<ShapeData> animated = ShapeParser.parseShape(json("{\"t\":5,\"s\":[" + SQUARE + "],\"e\":[" + SQUARE.replace("true", "false")
        + "],\"o\":{\"x\":[0.3],\"y\":[0]},\"i\":{\"x\":[0.7],\"y\":[1]}}"), composition).getKeyframes().get(0);
    assertEquals(5f, animated.startFrame, 0f);
    // The open end shape has two curves against the closed start's three.
    assertEquals(2, animated.endValue.getCurves().size());
    assertFalse(animated.isStatic());

    // A bare array holding one shape is read as a single static keyframe.
    Keyframe<ShapeData> still = ShapeParser.parseShape(json("[" + SQUARE + "]"), composition).getKeyframes().get(0);
    assertTrue(still.isStatic());
    assertTrue(still.startValue.isClosed());
  }
}
