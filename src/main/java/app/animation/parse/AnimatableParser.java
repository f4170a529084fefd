/*
 * Wraps keyframe lists from KeyframesParser in the library's animatable shape and integer values;
 * each method reads one property object whose value is static or a keyframe array, choosing only
 * the per-value reader.
 */
package app.animation.parse;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.parser.IntegerParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.List;

import app.animation.util.ValueFactory;

/**
 * Reads animatable properties, objects whose "k" holds a static value or a list of keyframes.
 */
class AnimatableParser {
  static AnimatableShapeValue parseShapeValue(JsonReader reader, LottieComposition composition) throws IOException {
    // The raw List cast hands this code's Keyframe list to the library type without copying it.
    return new AnimatableShapeValue((List) KeyframesParser.parse(reader, composition, ValueFactory.getShapeDataFactory()));
  }

  static AnimatableIntegerValue parseIntegerValue(JsonReader reader, LottieComposition composition) throws IOException {
    return new AnimatableIntegerValue((List) KeyframesParser.parse(reader, composition, IntegerParser.INSTANCE::parse));
  }
}
