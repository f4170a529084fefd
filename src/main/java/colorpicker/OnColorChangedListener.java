/*
 * Callback that receives a picked colour as an int.
 */
package colorpicker;

/** Gets the colour the user picked. */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
