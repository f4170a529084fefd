package filterres;

import filter.ColorFilterRes;

/**
 * An effect: a filter type that SquareMaker blends over the picture (BitmapBlender) rather than
 * applying outright.
 */
public class EffectRes extends ColorFilterRes {
}
