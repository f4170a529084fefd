/*
 * Reads one mask object from Lottie JSON into a Mask. The mode letter picks the mask mode, the
 * path and opacity go through AnimatableParser, and any other key is skipped.
 */
package app.animation.parse;

import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.parser.moshi.JsonReader;

import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;

import java.io.IOException;

class MaskParser {
  static Mask parseMask(JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
    // Keys may come in any order. A missing key keeps its default, so a mask without mode or path
    // gets null there.
    Mask.MaskMode maskMode = null;
    AnimatableShapeValue maskPath = null;
    boolean inverted = false;
    AnimatableIntegerValue opacity = null;

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "mode":
          String modeName = reader.nextString();
          switch (modeName) {
            case "a":
              maskMode = Mask.MaskMode.MASK_MODE_ADD;
              break;
            case "s":
              maskMode = Mask.MaskMode.MASK_MODE_SUBTRACT;
              break;
            case "n":
              maskMode = Mask.MaskMode.MASK_MODE_NONE;
              break;
            case "i":
              // Intersect records a warning on the composition and still keeps the intersect mode.
              composition.addWarning("Animation contains intersect masks. They are not supported but will be treated like add masks.");
              maskMode = Mask.MaskMode.MASK_MODE_INTERSECT;
              break;
            default:
              // Any other letter, such as x, is logged and becomes add.
              com.airbnb.lottie.utils.Logger.warning("Unknown mask mode " + modeName + ". Defaulting to Add.");
              maskMode = Mask.MaskMode.MASK_MODE_ADD;
          }
          break;
        case "pt":
          maskPath = AnimatableParser.parseShapeValue(reader, composition);
          break;
        case "o":
          opacity = AnimatableParser.parseIntegerValue(reader, composition);
          break;
        case "inv":
          inverted = reader.nextBoolean();
          break;
        default:
          // Skipping the whole value keeps the reader aligned on the next key.
          reader.skipValue();
          break;
      }
    }
    reader.endObject();

    return new Mask(maskMode, maskPath, opacity, inverted);
  }
}
