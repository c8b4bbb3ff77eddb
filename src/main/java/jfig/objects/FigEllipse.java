package jfig.objects;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

import jfig.canvas.FigTrafo2D;

/** an ellipse (or circle) from its center and a corner point: the radii
    are |dx| and |dy|; angle in radians, clockwise on the screen */
public class FigEllipse extends FigObject {

    protected double angle = 0;

    public FigEllipse(Point center, Point radiusCorner, FigAttribs attribs, FigTrafo2D trafo) {
	super(attribs, trafo);
	setPoints(new Point[] { center, radiusCorner });
    }

    public int getRadiusX() { return Math.abs(points[1].x - points[0].x); }

    public int getRadiusY() { return Math.abs(points[1].y - points[0].y); }

    public void setAngle(double a) { angle = a; }

    public Shape getShape() {
	int rx = getRadiusX(), ry = getRadiusY();
	Shape s = new Ellipse2D.Double(points[0].x - rx, points[0].y - ry, 2 * rx, 2 * ry);
	return AffineTransform.getRotateInstance(angle, points[0].x, points[0].y).createTransformedShape(s);
    }
}
