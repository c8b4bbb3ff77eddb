package jfig.utils;

import java.awt.Point;

/** holds new points to the allowed directions from the last point:
    mode 0 free, mode 1 horizontal and vertical only, mode 2 multiples
    of 45 degrees */
public class GeometryManager {

    public static final int FREE = 0, MANHATTAN = 1, DEGREES_45 = 2;

    protected int mode = FREE;

    public void setMode(int m) { mode = m; }

    /** the point on an allowed direction through last that lies nearest to cursor */
    public Point getNearestAllowedPoint(Point last, Point cursor) {
	if (mode != MANHATTAN && mode != DEGREES_45) return new Point(cursor);
	double dx = cursor.x - last.x, dy = cursor.y - last.y;
	int directions = mode == MANHATTAN ? 2 : 4;
	double best = -1, bx = 0, by = 0;
	for (int k = 0; k < directions; k++) {
	    double a = k * Math.PI / directions;
	    double ux = Math.cos(a), uy = Math.sin(a);
	    double proj = dx * ux + dy * uy;
	    if (Math.abs(proj) > best) {
		best = Math.abs(proj);
		bx = proj * ux;
		by = proj * uy;
	    }
	}
	return new Point(last.x + (int) Math.round(bx), last.y + (int) Math.round(by));
    }
}
