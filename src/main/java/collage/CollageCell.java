/*
 * Value holder for one template cell: its corner points on the template grid, its corner radius
 * and two border widths. getBounds reduces the points to the rectangle that encloses them.
 */
package collage;

import android.graphics.Rect;

import org.obvivex.syscollage.resource.collage.LibCollagePoint;

import java.util.ArrayList;
import java.util.List;

/** One cell of a collage template: its corner points on the template grid, radius and widths. */
public class CollageCell {
    private List<LibCollagePoint> points = new ArrayList<>();
    private int radius;
    private int borderWidth;
    private int frameWidth;

    public CollageCell() {
    }

    public CollageCell(List<LibCollagePoint> points, int radius, int borderWidth, int frameWidth) {
        // The list is kept as given, so later changes to it show through getPoints and getBounds.
        this.points = points;
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.frameWidth = frameWidth;
    }

    public List<LibCollagePoint> getPoints() {
        return points;
    }

    public int getRadius() {
        return radius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    /** The bounding box of the corner points, in grid units. */
    public Rect getBounds() {
        // The rect starts at the first point and grows to take in each further one. Points (0,0),
        // (1530,0), (1530,3060) and (0,3060) give Rect(0, 0, 1530, 3060). With no points, an
        // all-zero Rect is returned.
        Rect r = null;
        for (LibCollagePoint p : points) {
            if (r == null) {
                r = new Rect(p.getPoint().x, p.getPoint().y, p.getPoint().x, p.getPoint().y);
            } else {
                r.union(p.getPoint().x, p.getPoint().y);
            }
        }
        return r == null ? new Rect() : r;
    }
}
