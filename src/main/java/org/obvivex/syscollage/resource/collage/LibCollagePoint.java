/*
 * Holds one Point, which is not null unless setPoint(null) is called. setPoint keeps the caller's
 * object itself, so later changes to that object show here.
 */
package org.obvivex.syscollage.resource.collage;

import android.graphics.Point;

/** A corner of a collage cell on the template grid. */
public class LibCollagePoint {
    private Point point = new Point();

    public Point getPoint() {
        return point;
    }

    /** Sets the point. */
    public void setPoint(Point point) {
        this.point = point;
    }
}
