package jfig.objects;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Path2D;

import jfig.canvas.FigTrafo2D;

/** an open or closed polyline (polygon, box); draws the arrows that its
    attributes ask for. Its subclasses draw curves computed from its points. */
public class FigPolyline extends FigObject {

    protected boolean closed;

    public FigPolyline() {
	super(new FigAttribs(), null);
    }

    public FigPolyline(int x, int y, boolean closed, FigAttribs attribs, FigTrafo2D trafo) {
	super(attribs, trafo);
	this.closed = closed;
	appendPoint(new Point(x, y));
    }

    public boolean isClosed() { return closed; }

    /** the i-th point, wrapped for closed and clamped for open objects */
    protected Point pt(int i) {
	int n = points.length;
	if (closed) return points[((i % n) + n) % n];
	return points[Math.max(0, Math.min(n - 1, i))];
    }

    public Shape getShape() {
	Path2D.Double path = new Path2D.Double();
	if (points.length == 0) return path;
	path.moveTo(points[0].x, points[0].y);
	if (points.length < 3) {
	    for (int i = 1; i < points.length; i++) path.lineTo(points[i].x, points[i].y);
	} else {
	    buildCurve(path);
	}
	if (closed) path.closePath();
	return path;
    }

    /** appends the segments after the first point */
    protected void buildCurve(Path2D.Double path) {
	for (int i = 1; i < points.length; i++) path.lineTo(points[i].x, points[i].y);
    }

    /** appends a cubic uniform B-spline segment of the points a..d */
    protected static void bsplineSegment(Path2D.Double path, Point a, Point b, Point c, Point d, boolean first) {
	if (first) path.moveTo((a.x + 4.0 * b.x + c.x) / 6, (a.y + 4.0 * b.y + c.y) / 6);
	path.curveTo((2.0 * b.x + c.x) / 3, (2.0 * b.y + c.y) / 3,
		     (b.x + 2.0 * c.x) / 3, (b.y + 2.0 * c.y) / 3,
		     (b.x + 4.0 * c.x + d.x) / 6, (b.y + 4.0 * c.y + d.y) / 6);
    }

    protected void paintObject(Graphics2D g2) {
	super.paintObject(g2);
	int n = points.length;
	if (n < 2) return;
	if ((attribs.arrowMode & FigAttribs.FORWARD_ARROW) != 0) paintArrow(g2, points[n - 2], points[n - 1]);
	if ((attribs.arrowMode & FigAttribs.BACKWARD_ARROW) != 0) paintArrow(g2, points[1], points[0]);
    }

    /** paints an arrow head at tip, pointing away from from */
    protected void paintArrow(Graphics2D g2, Point from, Point tip) {
	double dx = tip.x - from.x, dy = tip.y - from.y;
	double len = Math.sqrt(dx * dx + dy * dy);
	if (len == 0) return;
	double ux = dx / len, uy = dy / len;
	double bx = tip.x - ux * attribs.arrowLength, by = tip.y - uy * attribs.arrowLength;
	double w = attribs.arrowWidth / 2;
	Path2D.Double head = new Path2D.Double();
	head.moveTo(bx - uy * w, by + ux * w);
	head.lineTo(tip.x, tip.y);
	head.lineTo(bx + uy * w, by - ux * w);
	if (attribs.arrowStyle != 0) head.closePath();
	Shape s = trafo.getTransform().createTransformedShape(head);
	g2.setColor(attribs.lineColor);
	g2.setStroke(getStroke(attribs.arrowLineWidth));
	if (attribs.arrowStyle != 0) g2.fill(s);
	g2.draw(s);
    }
}
