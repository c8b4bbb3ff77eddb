package jfig.canvas;

import java.awt.Point;
import java.awt.event.MouseEvent;

/** a mouse press on the FigCanvas, with its screen and world coordinates */
public class FigCanvasEvent extends MouseEvent {

    protected Point worldP;

    public FigCanvasEvent(MouseEvent e, Point worldP) {
	super(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers() | e.getModifiersEx(),
	      e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
	this.worldP = worldP;
    }

    public Point getWorldCoordinatePoint() { return new Point(worldP); }

    public Point getScreenCoordinatePoint() { return new Point(getX(), getY()); }
}
