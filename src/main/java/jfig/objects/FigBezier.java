package jfig.objects;

import java.awt.geom.Path2D;

import jfig.canvas.FigTrafo2D;

/** a Bezier curve whose control polygon is the points (closed: back to
    the first point), evaluated by de Casteljau's algorithm */
public class FigBezier extends FigPolyline {

    protected static final int STEPS = 64;

    public FigBezier(int x, int y, boolean closed, FigAttribs attribs, FigTrafo2D trafo) {
	super(x, y, closed, attribs, trafo);
    }

    protected void buildCurve(Path2D.Double path) {
	int n = closed ? points.length + 1 : points.length;
	double[] x = new double[n], y = new double[n];
	for (int s = 1; s <= STEPS; s++) {
	    double t = (double) s / STEPS;
	    for (int i = 0; i < n; i++) { x[i] = pt(i).x; y[i] = pt(i).y; }
	    for (int k = n - 1; k > 0; k--)
		for (int i = 0; i < k; i++) {
		    x[i] = (1 - t) * x[i] + t * x[i + 1];
		    y[i] = (1 - t) * y[i] + t * y[i + 1];
		}
	    path.lineTo(x[0], y[0]);
	}
    }
}
