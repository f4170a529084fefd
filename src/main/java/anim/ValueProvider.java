/*
 * Computes a value of type T from the current frame's info.
 */
package anim;

import com.airbnb.lottie.value.LottieFrameInfo;

public interface ValueProvider<T> {
    T computeValue(LottieFrameInfo<T> frameInfo);
}
