/*
 * Provides the editor's drawing surface. It paints the shared object and temporary-object vectors
 * passed in by its owner, then draws a red rubber band on top. Mouse presses are converted to
 * world coordinates through its FigTrafo2D and forwarded to whichever Command is set. Mouse motion
 * only records the cursor, and it repaints only while the rubber band mode is not 1. The band
 * starts at basePoint, which keeps its last value (initially 0,0) until setRubberbandBasePoint is
 * called.
 */
package jfig.canvas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

import jfig.commands.Command;
import jfig.objects.FigObject;
import jfig.utils.GeometryManager;

/** the drawing area: paints the visible objects back to front, then the
    tmp objects, then the rubber band; hands mouse presses to the current
    command as FigCanvasEvents.
    Rubber band modes: 1 none, 2 line, 4 rectangle, 6 circle, 7 ellipse,
    15 line to the GeometryManager's allowed point.
*/
public class FigCanvas extends JPanel implements MouseListener, MouseMotionListener {

    /**
     * The one transform used for mouse-to-world conversion and, in mode 15, for turning the
     * GeometryManager's world point back into screen pixels.
     */
    protected FigTrafo2D trafo = new FigTrafo2D();
    /**
     * These are the caller's own Vector instances, so elements the editor adds or removes show on
     * the next repaint.
     */
    protected Vector objects;
    protected Vector tmpObjects;
    protected Command command;
    /**
     * Mode 1 means no rubber band; unknown modes draw nothing either.
     */
    protected int rubberbandMode = 1;
    /**
     * Both points are in screen pixels.
     */
    protected Point basePoint = new Point(0,0);
    protected Point mousePoint = new Point(0,0);
    protected GeometryManager geometryManager;

    public FigCanvas(Vector objects, Vector tmpObjects) {
	this.objects = objects;
	this.tmpObjects = tmpObjects;
	setBackground(Color.white);
	setPreferredSize(new Dimension(900, 650));
	addMouseListener(this);
	addMouseMotionListener(this);
    }

    public FigTrafo2D getTrafo() { return trafo; }

    public Component getComponent() { return this; }

    public void setCommand(Command c) { command = c; }

    public Command getCommand() { return command; }

    /**
     * Both redraw variants and paint(FigObject) repaint the whole panel.
     */
    public void doFullRedraw() { repaint(); }

    public void doSimpleRedraw() { repaint(); }

    public void paint(FigObject o) { repaint(); }

    /**
     * Copied so that later changes to the caller's Point do not move the band.
     */
    public void setRubberbandBasePoint(Point screen) { basePoint = new Point(screen); }

    public void changeRubberbandMode(int mode) { changeRubberbandMode(mode, null); }

    /**
     * gm is used only in mode 15; passing null there makes the band follow the raw cursor.
     */
    public void changeRubberbandMode(int mode, GeometryManager gm) {
	rubberbandMode = mode;
	geometryManager = gm;
	repaint();
    }

    public int getRubberbandMode() { return rubberbandMode; }

    /** the end point of the rubber band: the cursor, or in mode 15
	the GeometryManager's allowed point */
    public Point getRubberbandEndPoint() {
	// Base and cursor go to world coordinates, the GeometryManager picks the allowed point, and
	// that point comes back to screen; rounding in both directions can shift it by a pixel.
	if (rubberbandMode == 15 && geometryManager != null) {
	    Point w = geometryManager.getNearestAllowedPoint(
		trafo.getWorldCoords(basePoint.x, basePoint.y),
		trafo.getWorldCoords(mousePoint.x, mousePoint.y));
	    return trafo.getScreenCoords(w);
	}
	return mousePoint;
    }

    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	// Objects first, then temporary objects in insertion order, then the band, so the band is
	// always on top.
	FigObject.paintBackToFront(g, objects);
	for (Enumeration e = tmpObjects.elements(); e.hasMoreElements(); )
	    ((FigObject) e.nextElement()).paint(g);
	paintRubberband(g);
    }

    protected void paintRubberband(Graphics g) {
	g.setColor(Color.red);
	Point b = basePoint, m = getRubberbandEndPoint();
	int dx = Math.abs(m.x - b.x), dy = Math.abs(m.y - b.y);
	switch (rubberbandMode) {
	case 2: case 15:
	    g.drawLine(b.x, b.y, m.x, m.y); break;
	case 4:
	    // Normalised to the top-left corner: base (10,10) and cursor (4,20) give a 6x10 rectangle
	    // at (4,10).
	    g.drawRect(Math.min(b.x, m.x), Math.min(b.y, m.y), dx, dy); break;
	case 6:
	    // Circle centred on the base point, with the larger offset as radius: base (100,100) and
	    // cursor (130,110) give r=30, an oval at (70,70), 60x60.
	    int r = Math.max(dx, dy);
	    g.drawOval(b.x - r, b.y - r, 2*r, 2*r); break;
	case 7:
	    // Ellipse centred on the base point, with semi-axes dx and dy.
	    g.drawOval(b.x - dx, b.y - dy, 2*dx, 2*dy); break;
	default:
	}
    }

    public void mousePressed(MouseEvent e) {
	// Stored before forwarding, so the band end matches the press.
	mousePoint = e.getPoint();
	requestFocusInWindow();
	if (command != null)
	    command.mousePressed(new FigCanvasEvent(e, trafo.getWorldCoords(e.getX(), e.getY())));
    }

    public void mouseMoved(MouseEvent e) {
	mousePoint = e.getPoint();
	// In mode 1 there is nothing to track, so no repaint is made.
	if (rubberbandMode != 1) repaint();
    }

    /**
     * Dragging is treated exactly like moving.
     */
    public void mouseDragged(MouseEvent e) { mouseMoved(e); }
    public void mouseReleased(MouseEvent e) { }
    public void mouseClicked(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
}
