package sc;

/**
 * A draw spec that TextDrawer.setDrawSpecs keeps; nothing calls that method, and the spec holds no values.
 */
public class LayoutSpec {
}
