/*
 * Clips the drawn image to a rounded rectangle covering the whole view when circle state is on and
 * the radius is positive. Otherwise it draws as a plain ImageView. Each setter triggers a redraw.
 */
package org.obvivex.sysutillib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can clip its content to rounded corners.
 */
public class BorderImageView extends ImageView {
    private boolean circleState;
    /**
     * Corner radius in pixels.
     */
    private int radius;
    private final Path clip = new Path();

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleState(boolean circleState) {
        this.circleState = circleState;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleState && radius > 0) {
            // The path is rebuilt on every draw so the clip follows the view's current size.
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
