package jfig.objects;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import jfig.canvas.FigTrafo2D;
import jfig.gui.FontCache;

/** a text at its position (the base line's anchor), in its attributes'
    font, size and alignment; angle in radians, clockwise on the screen */
public class FigText extends FigObject {

    protected static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    protected String text;
    protected double angle = 0;

    public FigText(Point position, String text, FigAttribs attribs, FigTrafo2D trafo) {
	super(attribs, trafo);
	this.text = text;
	setPoints(new Point[] { position });
    }

    public Point getPosition() { return new Point(points[0]); }

    public String getText() { return text; }

    public double getAngle() { return angle; }

    public void setAngle(double a) { angle = a; }

    /** rotates the text by angle about center */
    public void rotate(Point center, double a) {
	double dx = points[0].x - center.x, dy = points[0].y - center.y;
	points[0] = new Point((int) Math.round(center.x + dx * Math.cos(a) - dy * Math.sin(a)),
			      (int) Math.round(center.y + dx * Math.sin(a) + dy * Math.cos(a)));
	angle += a;
    }

    /** the font at the given size in world units or pixels per point */
    protected Font getFont(double unitsPerPoint) {
	return FontCache.getFontCache().getFont(attribs.fontIndex, 12)
	    .deriveFont((float) (attribs.fontSize * unitsPerPoint));
    }

    /** the offset of the text's left end from its anchor */
    protected double alignOffset(double width) {
	if (attribs.textAlign == FigAttribs.ALIGN_CENTER) return -width / 2;
	if (attribs.textAlign == FigAttribs.ALIGN_RIGHT) return -width;
	return 0;
    }

    public Shape getShape() {
	Rectangle2D r = getFont(FigTrafo2D.WORLD_DPI / 72).getStringBounds(text, FRC);
	r.setRect(r.getX() + alignOffset(r.getWidth()), r.getY(), r.getWidth(), r.getHeight());
	AffineTransform at = AffineTransform.getTranslateInstance(points[0].x, points[0].y);
	at.rotate(angle);
	return at.createTransformedShape(r);
    }

    protected void paintObject(Graphics2D g2) {
	Font f = getFont(FigTrafo2D.WORLD_DPI / 72 * trafo.getScale());
	Point p = trafo.getScreenCoords(points[0]);
	AffineTransform old = g2.getTransform();
	g2.translate(p.x, p.y);
	g2.rotate(angle);
	g2.setFont(f);
	g2.setColor(attribs.lineColor);
	g2.drawString(text, (float) alignOffset(f.getStringBounds(text, g2.getFontRenderContext()).getWidth()), 0f);
	g2.setTransform(old);
    }
}
