/*
 * Builds a closed Bezier curve one clicked point at a time. The first left click creates either a
 * FigBezierXSpline or a plain FigBezier, chosen by the setup key "jfig.enableXSplines" (default
 * true), and holds it as a temporary object while a rubber band follows the mouse. Further left
 * clicks append points, and a middle click or shift-click appends a last point and calls execute.
 * execute moves the curve from the temporary list into the object list and pushes the command for
 * undo. A right click or cancel drops the temporary curve.
 */
package jfig.commands;

import java.awt.Point;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigCanvasEvent;
import jfig.canvas.FigTrafo2D;
import jfig.objects.FigAttribs;
import jfig.objects.FigBezier;
import jfig.objects.FigBezierXSpline;
import jfig.objects.FigObject;
import jfig.utils.MouseMapper;
import jfig.utils.SetupManager;

/** Command for creating closed multi-point Bezier curves */
public class CreateClosedBezierCommand extends Command {

    protected int         n_points;
    protected FigObject bezier;

    public FigObject[] getModifiedObjects()
    {
	FigObject[] array = new FigObject[1];

	array[0] = bezier;
	return array;
    }

    public void execute()
    {
	// bezier is still null if no point was ever placed; then nothing is inserted and nothing goes
	// onto the undo stack.
	if( bezier != null ) {
	    editor.insertIntoObjectList(bezier);
	    editor.deleteTmpObject(bezier);

	    // put into undo stack
	    editor.getUndoStack().push(this);
	    objectCanvas.doFullRedraw();
	}
    }

    public void undo()
    {
	if( bezier != null ) {
	    editor.deleteFromObjectList(bezier);
	    objectCanvas.doFullRedraw();
	}
    }

    public void cancel()
    {
	if( bezier != null ) {
	    editor.deleteTmpObject(bezier);
	}
	objectCanvas.doFullRedraw();
    }

    public void mousePressed(FigCanvasEvent event)
    {
	Point P = event.getWorldCoordinatePoint();
	Point Q = event.getScreenCoordinatePoint();

	// The first click both creates the curve and supplies its first point, so the constructor gets
	// that click's coordinates.
	if( n_points == 0 ) {
	    // just create the figure, and put it into the tmp objects list
	    // Use 'appendPoint' to extend it ...
	    FigAttribs     attribs = editor.getCurrentAttribs().getClone();
	    FigTrafo2D trafo   = objectCanvas.getTrafo();

	    if( SetupManager.getBoolean("jfig.enableXSplines",true)) {
		bezier = new FigBezierXSpline(P.x,P.y,true,attribs,trafo);
	    } else {
		bezier = new FigBezier(P.x,P.y,true,attribs,trafo);
	    }
	    editor.addTmpObject(bezier);

	    objectCanvas.setRubberbandBasePoint(Q);
	    objectCanvas.changeRubberbandMode(2);
	    objectCanvas.doSimpleRedraw();
	    statusMessage("L: next point, M: final point, R: cancel");
	    n_points++;
	} else if( MouseMapper.isMiddleClick(event) ||
		   MouseMapper.isShiftDown(event) ) {
	    // The finishing click is appended too, so finishing always adds one more point. Shift is
	    // tested before the right button, so a shift-right-click finishes rather than cancels.
	    bezier.appendPoint(P);
	    objectCanvas.changeRubberbandMode(1);
	    execute();
	    ready = true;
	    notifyEditor();
	} else if( MouseMapper.isRightClick(event) ) {
	    // cancel
	    n_points = 0;
	    if( bezier != null ) editor.deleteTmpObject(bezier);
	    // With the field cleared and n_points back at 0, the next left click starts a fresh curve.
	    bezier = null;
	    objectCanvas.changeRubberbandMode(1);
	    objectCanvas.doFullRedraw();
	    statusMessage("L: first bezier point");
	} else {
	    bezier.appendPoint(P);
	    // Moving the rubber band base to this click makes the next preview segment start at the
	    // newest point.
	    objectCanvas.setRubberbandBasePoint(Q);
	    objectCanvas.doSimpleRedraw();
	    statusMessage("L: next point, M: final point, R: cancel");
	    n_points++;
	}
    }

    public String getDescription()
    { return "create bezier"; }

    public String toString()
    {
	return "jfig.commands.CreateClosedBezierCommand[]";
    }

    // constructor
    public CreateClosedBezierCommand(FigBasicEditor editor,
				   FigCanvas canvas)
    {
	super(editor, canvas);
	statusMessage("L: first bezier point");
	editor.hideAllObjectCorners();
	canvas.changeRubberbandMode(1);
	n_points = 0;
	ready    = false;
    }

}
