package tools;

/** A mask shape chosen with a border. */
public class Mask {
}
