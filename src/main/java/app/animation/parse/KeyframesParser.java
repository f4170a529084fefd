/*
 * Turns an animatable property into a list of Keyframe objects: parse finds the "k" value and
 * reads either one static value or an array of keyframe objects through parseKeyframe, then links
 * each keyframe to its successor's start frame and value. parseKeyframe reads timing, values,
 * tangents and hold, and builds interpolators from tangents read by parseTangent. The ValueFactory
 * decides how each value is read.
 */
package app.animation.parse;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import anim.Keyframe;
import app.animation.util.ValueFactory;

/**
 * Reads keyframes of an animatable property.
 */
class KeyframesParser {
  private static final JsonReader.Options PROPERTY_NAMES = JsonReader.Options.of("k");
  private static final JsonReader.Options XY_NAMES = JsonReader.Options.of("x", "y");

  /**
   * Reads a property object. Each keyframe ends where the next one starts and, without an end value
   * of its own, ends at the next one's start value; a last keyframe without both values only marks
   * that end and is dropped.
   */
  static <T> List<Keyframe<T>> parse(JsonReader reader, LottieComposition composition, ValueFactory<T> factory) throws IOException {
    List<Keyframe<T>> keyframes = new ArrayList<>();
    reader.beginObject();
    while (reader.hasNext()) {
      // Keys other than "k" are skipped along with their values, so extra properties never become
      // keyframes.
      if (reader.selectName(PROPERTY_NAMES) != 0) {
        reader.skipName();
        reader.skipValue();
      } else if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
        reader.beginArray();
        // An array of numbers is one static value; otherwise it holds keyframe objects.
        boolean animated = reader.peek() != JsonReader.Token.NUMBER;
        // For a static array the body runs once; for keyframe objects it runs until the array is
        // exhausted.
        do {
          keyframes.add(parseKeyframe(reader, composition, factory, KeyframeKeys.NAMES, animated, false));
        } while (animated && reader.hasNext());
        reader.endArray();
      } else {
        // A non-array value, such as a single number, becomes one static keyframe.
        keyframes.add(parseKeyframe(reader, composition, factory, KeyframeKeys.NAMES, false, false));
      }
    }
    reader.endObject();
    // Example: keyframes at frames 0 and 10, the first with start 1 and no end value, the second
    // with start 5; the first becomes 1 to 5 over frames 0 to 10. The last keyframe keeps its end
    // frame unset.
    for (int i = 0; i < keyframes.size() - 1; i++) {
      Keyframe<T> keyframe = keyframes.get(i);
      Keyframe<T> next = keyframes.get(i + 1);
      keyframes.set(i, new Keyframe<>(composition, keyframe.startValue,
          keyframe.endValue != null ? keyframe.endValue : next.startValue, keyframe.interpolator, keyframe.startFrame, next.startFrame));
    }
    int last = keyframes.size() - 1;
    // last > 0 means a single keyframe is always kept, whatever its values.
    if (last > 0 && (keyframes.get(last).startValue == null || keyframes.get(last).endValue == null)) {
      keyframes.remove(last);
    }
    return keyframes;
  }

  /**
   * Reads one keyframe: a static value, or when animated an object whose keys are given by names
   * (time, start, end, out tangent, in tangent, hold). A hold keyframe keeps its start value and has
   * no interpolator. Multi-dimensional keyframes get separate x and y interpolators.
   */
  static <T> Keyframe<T> parseKeyframe(JsonReader reader, LottieComposition composition, ValueFactory<T> factory,
      JsonReader.Options names, boolean animated, boolean multiDimensional) throws IOException {
    // A static keyframe has no timing or interpolator; the factory reads the value in place.
    if (!animated) {
      return new Keyframe<>(factory.parse(reader, 1f));
    }
    float startFrame = 0f;
    T startValue = null;
    T endValue = null;
    float[][] out = null;
    float[][] in = null;
    boolean hold = false;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(names)) {
        case 0:
          startFrame = (float) reader.nextDouble();
          break;
        case 1:
          startValue = factory.parse(reader, 1f);
          break;
        case 2:
          endValue = factory.parse(reader, 1f);
          break;
        case 3:
          out = parseTangent(reader);
          break;
        case 4:
          in = parseTangent(reader);
          break;
        case 5:
          // Only the integer 1 means hold; 0 or any other number does not.
          hold = reader.nextInt() == 1;
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    if (hold) {
      // The end frame is left null for parse to fill in from the next keyframe.
      return new Keyframe<>(composition, startValue, startValue, null, startFrame, null);
    }
    if (multiDimensional) {
      // Tangent index 0 is x and 1 is y, so each dimension gets its own curve.
      return new Keyframe<>(composition, startValue, endValue, interpolator(out, in, 0), interpolator(out, in, 1), startFrame, null);
    }
    return new Keyframe<>(composition, startValue, endValue, interpolator(out, in, 0), startFrame, null);
  }

  /** A cubic bezier from the tangents of one dimension, or linear when they are missing. */
  private static Interpolator interpolator(float[][] out, float[][] in, int dimension) {
    // Any one missing tangent axis makes the whole curve linear, even when the others are present.
    if (out == null || in == null || out[0] == null || out[1] == null || in[0] == null || in[1] == null) {
      return new LinearInterpolator();
    }
    // Only the x control points are clamped to 0..1, keeping the curve's time coordinates in
    // range; y values may overshoot, e.g. an out x of 1.2 becomes 1 while an out y of 1.2 stays.
    return new PathInterpolator(clamp(out[0][dimension]), out[1][dimension], clamp(in[0][dimension]), in[1][dimension]);
  }

  private static float clamp(float x) {
    return Math.max(0f, Math.min(1f, x));
  }

  /** Reads {"x": .., "y": ..}, each a number or an array of one number per dimension. */
  private static float[][] parseTangent(JsonReader reader) throws IOException {
    float[][] xy = new float[2][];
    reader.beginObject();
    while (reader.hasNext()) {
      int i = reader.selectName(XY_NAMES);
      if (i < 0) {
        reader.skipName();
        reader.skipValue();
      } else if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
        reader.beginArray();
        // A one-element array serves both dimensions, e.g. [0.3] becomes {0.3, 0.3}; elements
        // after the second are skipped.
        float first = (float) reader.nextDouble();
        xy[i] = new float[]{first, reader.hasNext() ? (float) reader.nextDouble() : first};
        while (reader.hasNext()) {
          reader.skipValue();
        }
        reader.endArray();
      } else {
        float value = (float) reader.nextDouble();
        xy[i] = new float[]{value, value};
      }
    }
    reader.endObject();
    return xy;
  }
}
