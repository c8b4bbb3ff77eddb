/*
 * draws a curve through every point: each segment from b to c is a cubic Bezier whose control
 * points lie one sixth of the chords a to c and b to d away; pt wraps or clamps the neighbours.
 */
package jfig.objects;

import java.awt.Point;
import java.awt.geom.Path2D;

import jfig.canvas.FigTrafo2D;

/** an interpolating X-spline: a smooth curve through every point
    (Catmull-Rom tangents) */
public class FigNormalXSpline extends FigPolyline {

    public FigNormalXSpline(int x, int y, boolean closed, FigAttribs attribs, FigTrafo2D trafo) {
	super(x, y, closed, attribs, trafo);
    }

    protected void buildCurve(Path2D.Double path) {
	// 4 points give 3 segments when open and 4 when closed, the last one back to the first point.
	int segments = closed ? points.length : points.length - 1;
	for (int i = 0; i < segments; i++) {
	    Point a = pt(i - 1), b = pt(i), c = pt(i + 1), d = pt(i + 2);
	    path.curveTo(b.x + (c.x - a.x) / 6.0, b.y + (c.y - a.y) / 6.0,
			 c.x - (d.x - b.x) / 6.0, c.y - (d.y - b.y) / 6.0, c.x, c.y);
	}
    }
}
