package anim;

/**
 * Supplies a value for the frame described by frameInfo.
 */
public interface ValueProvider<T> {
    T computeValue(FrameInfo<T> frameInfo);
}
