package app.animation.parse;

import com.airbnb.lottie.parser.moshi.JsonReader;

import anim.Keyframe;

import java.io.IOException;

class ShapeParser {
  static app.animation.value.ShapeValue parseShape(
      JsonReader reader, com.airbnb.lottie.LottieComposition composition)
      throws IOException {
    // An object is read as an animated keyframe; any other token as a static value.
    boolean animated = reader.peek() == JsonReader.Token.BEGIN_OBJECT;
    Keyframe keyframe = KeyframesParser.parseKeyframe(
        reader, composition, app.animation.util.ValueFactory.getShapeDataFactory(), KeyframeKeys.NAMES, animated, false);
    return new app.animation.value.ShapeValue(composition, keyframe);
  }
}
