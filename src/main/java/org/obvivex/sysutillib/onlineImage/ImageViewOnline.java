/*
 * Adds nothing to ImageView. It has only the constructor that takes attributes, the one used when
 * a layout is inflated.
 */
package org.obvivex.sysutillib.onlineImage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view the material widgets build on.
 */
public class ImageViewOnline extends ImageView {

    public ImageViewOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
