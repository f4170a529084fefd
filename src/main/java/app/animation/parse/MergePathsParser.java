package app.animation.parse;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class MergePathsParser {
  /**
   * The order here sets the case numbers below: "nm" is 0, "mm" is 1, "hd" is 2. Reordering the
   * list remaps the fields.
   */
  private static final JsonReader.a_2 NAMES = JsonReader.a_2.a("nm", "mm", "hd");

  static MergePaths parseMergePaths(JsonReader reader) throws IOException {
    String name = null;
    MergePaths.MergePathsMode mode = null;
    boolean hidden = false;

    while (reader.k()) {
      switch (reader.A(NAMES)) {
        case 0:
          name = reader.w();
          break;
        case 1:
          mode = MergePaths.MergePathsMode.forId(reader.u());
          break;
        case 2:
          hidden = reader.o();
          break;
        default:
          reader.B();
          reader.C();
      }
    }
    // Missing keys leave name and mode null and hidden false.
    return new MergePaths(name, mode, hidden);
  }
}
