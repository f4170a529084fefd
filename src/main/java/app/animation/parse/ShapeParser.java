package app.animation.parse;

import com.airbnb.lottie.parser.moshi.JsonReader;

import anim.Keyframe;

import java.io.IOException;

class ShapeParser {
  static app.animation.value.ShapeValue parseShape(
      JsonReader reader, com.airbnb.lottie.LottieComposition composition)
      throws IOException {
    // isArray is true exactly when the token from reader.peek() is BEGIN_OBJECT. It is passed
    // unchanged to parseKeyframe.
    boolean isArray = reader.peek() == JsonReader.Token.BEGIN_OBJECT;
    Keyframe keyframeAnimation = KeyframesParser.parseKeyframe(
        reader, composition, app.animation.util.ValueFactory.getShapeDataFactory(), KeyframeKeys.NAMES, isArray, false);
    return new app.animation.value.ShapeValue(composition, keyframeAnimation);
  }
}
