/*
 * A reader of one keyframe value from JSON, given a scale; KeyframesParser always passes 1.
 */
package app.animation.util;

import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.parser.ShapeDataParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one value of a keyframe from JSON.
 */
public interface ValueFactory<V> {
    V parse(JsonReader reader, float scale) throws IOException;

    /** Reads shape data: the closed flag, vertices and in and out tangents. */
    static ValueFactory<ShapeData> getShapeDataFactory() {
        // A method reference, so each call goes straight to the library's shared ShapeDataParser.
        return ShapeDataParser.INSTANCE::parse;
    }
}
