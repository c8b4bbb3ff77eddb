package jfig.objects;

import java.awt.Point;
import java.awt.geom.Path2D;

import jfig.canvas.FigTrafo2D;

/** an approximating X-spline: a cubic B-spline that the points pull at,
    drawn as Bezier segments; an open one starts and ends at its end points */
public class FigBezierXSpline extends FigPolyline {

    public FigBezierXSpline(int x, int y, boolean closed, FigAttribs attribs, FigTrafo2D trafo) {
	super(x, y, closed, attribs, trafo);
    }

    protected void buildCurve(Path2D.Double path) {
	int n = points.length;
	if (closed) {
	    for (int i = 0; i < n; i++) bsplineSegment(path, pt(i - 1), pt(i), pt(i + 1), pt(i + 2), i == 0);
	} else {
	    for (int i = -1; i < n; i++) bsplineSegment(path, pt(i - 1), pt(i), pt(i + 1), pt(i + 2), false);
	}
    }
}
