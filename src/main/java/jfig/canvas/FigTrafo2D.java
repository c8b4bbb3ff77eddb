package jfig.canvas;

import java.awt.Point;
import java.awt.geom.AffineTransform;

/** maps world coordinates (2400 units per inch) to screen coordinates:
    screen = (world - anchor) * zoom * 75 / 2400, so that zoom 1.0 shows 75 dpi.
*/
public class FigTrafo2D {

    public static final double SCREEN_DPI = 75.0;
    public static final double WORLD_DPI  = 2400.0;

    protected Point  anchor = new Point(0,0);
    protected double zoom   = 1.0;

    public void setAnchor(Point p) { anchor = new Point(p); }

    public void set_zoom(double z) { zoom = z; }

    /** screen pixels per world unit */
    public double getScale() { return zoom * SCREEN_DPI / WORLD_DPI; }

    public Point getScreenCoords(Point w) {
	return new Point((int) Math.round((w.x - anchor.x) * getScale()),
			 (int) Math.round((w.y - anchor.y) * getScale()));
    }

    public Point getWorldCoords(int x, int y) {
	return new Point((int) Math.round(x / getScale()) + anchor.x,
			 (int) Math.round(y / getScale()) + anchor.y);
    }

    /** the world-to-screen mapping as an AffineTransform */
    public AffineTransform getTransform() {
	AffineTransform at = AffineTransform.getScaleInstance(getScale(), getScale());
	at.translate(-anchor.x, -anchor.y);
	return at;
    }

    public String toString() { return "FigTrafo2D[anchor=" + anchor + ",zoom=" + zoom + "]"; }
}
