package sc;

/**
 * Held by TextDrawer.setDrawSpecs, which nothing calls; its members are unknown, so it holds none.
 */
public class CropSpec {
}
