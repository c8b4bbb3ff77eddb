/*
 * Builds a circle from two left clicks: the first fixes P1 and starts a rubber band from that
 * screen point, the second fixes P2, takes the current attributes and calls execute. execute
 * creates a FigEllipse, inserts it into the page's object list, pushes this command onto the undo
 * stack and redraws; undo removes that same object. After the first point, a right click resets
 * n_points and starts over, and a middle click is ignored.
 */
package jfig.commands;

import java.awt.Point;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigCanvasEvent;
import jfig.canvas.FigTrafo2D;
import jfig.objects.FigAttribs;
import jfig.objects.FigEllipse;
import jfig.objects.FigObject;
import jfig.utils.MouseMapper;

/** Command for creating circles */
public class CreateCircleCommand extends Command {

    protected int          n_points;
    protected FigObject      circle;
    protected FigAttribs  attribs;
    protected Point       P1, P2;

    public FigObject[] getModifiedObjects()
    {
	FigObject[] array = new FigObject[1];

	array[0] = circle;
	return array;
    }

    public void execute()
    {
	// create the circle now...
	FigTrafo2D T = objectCanvas.getTrafo();
	// The size is the larger of the two axis offsets, not the straight-line distance: P1=(0,0) and
	// P2=(30,40) give delta 40 and P=(40,40).
	int delta = Math.max( Math.abs(P2.x-P1.x), Math.abs(P2.y-P1.y));
	Point P = new Point( P1.x + delta, P1.y+delta);
	circle = new FigEllipse(P1,P,attribs,T);
	if( circle != null ) {
	    // and put it into object list of the current displayed page
	    editor.insertIntoObjectList(circle);

	    // put into undo stack
	    editor.getUndoStack().push(this);
	    objectCanvas.doFullRedraw();
	}
    }

    public void undo()
    {
	if( circle != null ) {
	    editor.deleteFromObjectList(circle);
	    objectCanvas.doFullRedraw();
	}
    }

    public void mousePressed(FigCanvasEvent event)
    {
	Point P = event.getWorldCoordinatePoint();
	Point Q = event.getScreenCoordinatePoint();

	// n_points is 0 while waiting for the first point; any other value means P1 is set and the
	// next click decides the outcome.
	if( n_points == 0 ) { // set center
	    P1 = new Point(P);
	    objectCanvas.setRubberbandBasePoint(Q);
	    objectCanvas.changeRubberbandMode(6);
	    objectCanvas.doSimpleRedraw();
	    statusMessage("L: set radius, R: cancel");

	    n_points++;
	} else if( MouseMapper.isMiddleClick(event) ) {
	    // do nothing
	} else if( MouseMapper.isRightClick(event) ) {
	    // cancel
	    n_points = 0;
	    if( circle != null ) {
		editor.deleteTmpObject(circle);
	    }
	    // Clearing the field keeps a later undo or getModifiedObjects from seeing a discarded
	    // circle.
	    circle = null;
	    objectCanvas.changeRubberbandMode(1);
	    objectCanvas.doFullRedraw();
	    statusMessage("L: circle center");
	} else { // set radius point
	    P2 = new Point(P);
	    objectCanvas.changeRubberbandMode(1);
	    attribs  = editor.getCurrentAttribs().getClone();

	    execute();
	    ready = true;
	    notifyEditor();
	}
    }

    public String getDescription()
    { return "create circle"; }

    public String toString()
    {
	return "jfig.commands.CreateCircleCommand[]";
    }

    // constructor
    public CreateCircleCommand(FigBasicEditor ed, FigCanvas canvas)
    {
	super(ed, canvas);
	statusMessage("L: circle center");
	ed.hideAllObjectCorners();
	canvas.changeRubberbandMode(1);
	n_points = 0;
	ready    = false;
    }
}
