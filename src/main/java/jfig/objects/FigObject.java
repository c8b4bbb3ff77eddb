package jfig.objects;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigTrafo2D;
import jfig.gui.ColorCache;

/** base of the drawing's objects: its points in world coordinates, its
    attributes and the trafo through which it paints itself, on the canvas
    and into the PDF. */
public abstract class FigObject {

    protected FigAttribs attribs;
    protected FigTrafo2D trafo;
    protected Point[] points = new Point[0];
    protected FigCanvas painter;
    protected boolean visible = true;
    protected boolean selected = false;
    protected boolean showCorners = false;

    public FigObject(FigAttribs attribs, FigTrafo2D trafo) {
	this.attribs = attribs != null ? attribs : new FigAttribs();
	this.trafo = trafo;
    }

    /** the object's outline in world coordinates */
    public abstract Shape getShape();

    public void appendPoint(Point p) {
	Point[] np = new Point[points.length + 1];
	System.arraycopy(points, 0, np, 0, points.length);
	np[points.length] = new Point(p);
	points = np;
    }

    public void setPoints(Point[] p) {
	points = new Point[p.length];
	for (int i = 0; i < p.length; i++) points[i] = new Point(p[i]);
    }

    public Point[] getPoints() { return points; }

    public void select() { selected = true; showCorners = true; }

    public void deselect() { selected = false; }

    public void showPoints() { selected = false; showCorners = true; }

    public void hidePoints() { selected = false; showCorners = false; }

    /** the box of the flattened outline, which holds no control points */
    public FigBbox getBbox() {
	Path2D.Double flat = new Path2D.Double();
	flat.append(getShape().getPathIterator(null, 1.0), false);
	Rectangle2D r = flat.getBounds2D();
	return new FigBbox((int) Math.floor(r.getMinX()), (int) Math.floor(r.getMinY()),
			   (int) Math.ceil(r.getMaxX()), (int) Math.ceil(r.getMaxY()));
    }

    public FigAttribs getAttributes() { return attribs; }

    public void setAttributes(FigAttribs a) { attribs = a; }

    public void setTrafo(FigTrafo2D t) { trafo = t; }

    public FigTrafo2D getTrafo() { return trafo; }

    public void setObjectPainter(FigCanvas c) { painter = c; }

    public int getLayer() { return attribs.currentLayer; }

    public void setVisible(boolean b) { visible = b; }

    public boolean isVisible() { return visible; }

    /** true when the world point p lies on the object's outline or inside it,
	within the tolerance tol (world units) */
    public boolean contains(Point p, double tol) {
	Shape s = getShape();
	return s.contains(p) || new BasicStroke((float) (2 * tol)).createStrokedShape(s).contains(p);
    }

    public void paint(Graphics g) {
	if (!visible || trafo == null) return;
	Graphics2D g2 = (Graphics2D) g;
	paintObject(g2);
	if (showCorners) paintCorners(g2);
    }

    protected void paintObject(Graphics2D g2) {
	Shape s = trafo.getTransform().createTransformedShape(getShape());
	if (attribs.fillStyle >= 0) {
	    g2.setColor(getAreaFillColor());
	    g2.fill(s);
	}
	if (attribs.lineWidth > 0) {
	    g2.setColor(attribs.lineColor);
	    g2.setStroke(getStroke(attribs.lineWidth));
	    g2.draw(s);
	}
    }

    /** the colour of the FIG area fill: for a black or default fill colour
	0 is white and 20 black; for other colours 0 to 20 runs from black to
	the colour and 20 to 40 from the colour to white; patterns are solid */
    protected Color getAreaFillColor() {
	Color c = attribs.fillColor;
	int f = attribs.fillStyle;
	if (f > 40) return c;
	double shade = Math.min(f, 20) / 20.0, tint = Math.max(f - 20, 0) / 20.0;
	if (f <= 20 && attribs.fig_fill_color <= ColorCache.BLACK) {
	    c = Color.white;
	    shade = 1 - shade;
	}
	return new Color(mix(c.getRed(), shade, tint), mix(c.getGreen(), shade, tint), mix(c.getBlue(), shade, tint));
    }

    static int mix(int v, double shade, double tint) {
	return (int) Math.round(v * shade + (255 - v * shade) * tint);
    }

    /** the stroke for a FIG line width (1/80 inch) */
    protected BasicStroke getStroke(int figWidth) {
	return new BasicStroke((float) (figWidth * 30 * trafo.getScale()),
			       BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    }

    protected Point[] getCornerPoints() { return points; }

    protected void paintCorners(Graphics2D g2) {
	g2.setStroke(new BasicStroke(1));
	g2.setColor(selected ? Color.red : Color.blue);
	Point[] c = getCornerPoints();
	for (int i = 0; i < c.length; i++) {
	    Point s = trafo.getScreenCoords(c[i]);
	    if (selected) g2.fillRect(s.x - 3, s.y - 3, 7, 7);
	    else g2.drawRect(s.x - 3, s.y - 3, 6, 6);
	}
    }

    /** the objects back to front, i.e. by decreasing layer; objects of one
	layer keep their order */
    public static Vector sortBackToFront(Vector objects) {
	Vector sorted = new Vector();
	for (Enumeration e = objects.elements(); e.hasMoreElements(); ) {
	    FigObject o = (FigObject) e.nextElement();
	    int i = 0;
	    while (i < sorted.size() && ((FigObject) sorted.elementAt(i)).getLayer() >= o.getLayer()) i++;
	    sorted.insertElementAt(o, i);
	}
	return sorted;
    }

    /** paints the objects back to front, i.e. by decreasing layer */
    public static void paintBackToFront(Graphics g, Vector objects) {
	for (Enumeration e = sortBackToFront(objects).elements(); e.hasMoreElements(); )
	    ((FigObject) e.nextElement()).paint(g);
    }

    public String toString() {
	return getClass().getName() + "[layer=" + getLayer() + ",points=" + points.length + "]";
    }
}
