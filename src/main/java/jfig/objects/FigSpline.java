package jfig.objects;

import java.awt.Point;
import java.awt.geom.Path2D;

import jfig.canvas.FigTrafo2D;

/** a quadratic B-spline: it runs through the midpoints of the control
    polygon's edges, touching each edge there */
public class FigSpline extends FigPolyline {

    public FigSpline(int x, int y, boolean closed, FigAttribs attribs, FigTrafo2D trafo) {
	super(x, y, closed, attribs, trafo);
    }

    protected void buildCurve(Path2D.Double path) {
	int n = points.length;
	if (closed) path.moveTo((pt(-1).x + pt(0).x) / 2.0, (pt(-1).y + pt(0).y) / 2.0);
	int last = closed ? n : n - 2;
	for (int i = closed ? 0 : 1; i < last; i++)
	    path.quadTo(pt(i).x, pt(i).y, (pt(i).x + pt(i + 1).x) / 2.0, (pt(i).y + pt(i + 1).y) / 2.0);
	if (!closed) path.quadTo(pt(n - 2).x, pt(n - 2).y, pt(n - 1).x, pt(n - 1).y);
    }
}
