/*
 * groups objects; the trafo and hidePoints are passed down to every member, and painting draws the
 * members sorted back to front. An empty group falls back to its own attributes' layer and to an
 * empty rectangle as its shape.
 */
package jfig.objects;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

import jfig.canvas.FigTrafo2D;

/** a group of objects; its box is the members' joint box and its layer the
    front-most member's */
public class FigCompound extends FigObject {

    /**
     * kept in insertion order; paintObject sorts a copy by layer each time.
     */
    protected Vector members = new Vector();
    protected String comment = "";

    public FigCompound() {
	super(new FigAttribs(), null);
    }

    public Vector getMembers() { return members; }

    public boolean isMember(FigObject o) { return members.contains(o); }

    public void addMember(FigObject o) {
	// the contains check makes this linear in the group's size; fastAddMember skips it.
	if (!members.contains(o)) members.addElement(o);
    }

    /** adds o without checking whether it is a member already */
    public void fastAddMember(FigObject o) { members.addElement(o); }

    public void deleteMember(FigObject o) { members.removeElement(o); }

    public void setComment(String s) { comment = s; }

    public void setTrafo(FigTrafo2D t) {
	super.setTrafo(t);
	for (Enumeration e = members.elements(); e.hasMoreElements(); )
	    ((FigObject) e.nextElement()).setTrafo(t);
    }

    public void hidePoints() {
	super.hidePoints();
	for (Enumeration e = members.elements(); e.hasMoreElements(); )
	    ((FigObject) e.nextElement()).hidePoints();
    }

    /**
     * the lowest layer is the front-most, since paintBackToFront paints by decreasing layer:
     * members at 50 and 40 give 40.
     */
    public int getLayer() {
	if (members.isEmpty()) return super.getLayer();
	int layer = Integer.MAX_VALUE;
	for (Enumeration e = members.elements(); e.hasMoreElements(); )
	    layer = Math.min(layer, ((FigObject) e.nextElement()).getLayer());
	return layer;
    }

    public Shape getShape() {
	Rectangle2D r = null;
	for (Enumeration e = members.elements(); e.hasMoreElements(); ) {
	    // the box grows from the first member's bounds by adding each further member's.
	    Rectangle2D b = ((FigObject) e.nextElement()).getShape().getBounds2D();
	    if (r == null) r = b; else r.add(b);
	}
	return r != null ? r : new Rectangle2D.Double();
    }

    /**
     * the group shows the four corners of its joint box, not its members' points.
     */
    protected Point[] getCornerPoints() {
	FigBbox b = getBbox();
	return new Point[] { new Point(b.getXl(), b.getYt()), new Point(b.getXr(), b.getYt()),
			     new Point(b.getXl(), b.getYb()), new Point(b.getXr(), b.getYb()) };
    }

    /** paints the members, back to front */
    protected void paintObject(Graphics2D g2) { paintBackToFront(g2, members); }
}
