/*
 * One shared name table, so selectName's index 0..5 matches the switch cases of
 * KeyframesParser.parseKeyframe.
 */
package app.animation.parse;

import com.airbnb.lottie.parser.moshi.JsonReader;

/**
 * Keys of one keyframe object, in the order KeyframesParser reads them: time, start value, end
 * value, out tangent, in tangent, hold.
 */
class KeyframeKeys {
  static final JsonReader.Options NAMES = JsonReader.Options.of("t", "s", "e", "o", "i", "h");
}
