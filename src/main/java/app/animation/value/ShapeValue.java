/*
 * Wraps a single keyframe as the library's animatable shape, so a fixed shape can be used where an
 * animated one is expected.
 */
package app.animation.value;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.Collections;

import anim.Keyframe;

/**
 * A shape given by one keyframe; the keyframe already holds the composition that times it.
 */
public class ShapeValue extends AnimatableShapeValue {
    public ShapeValue(LottieComposition composition, Keyframe<ShapeData> keyframe) {
        // The explicit type argument types the list as the library's Keyframe, which this code's
        // Keyframe subclasses.
        super(Collections.<com.airbnb.lottie.value.Keyframe<ShapeData>>singletonList(keyframe));
    }
}
