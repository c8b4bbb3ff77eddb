/*
 * Builds a closed spline from clicked points. The first left click creates either a
 * FigNormalXSpline or a plain FigSpline, depending on the setup key "jfig.enableXSplines" (default
 * true), and registers it as a temporary object with a rubber band anchored at the click. Each
 * further left click appends a point; a middle click or shift-click appends the final point and
 * commits through execute, which inserts the spline into the object list, removes it from the
 * temporary list and records the command for undo. A right click or cancel discards the unfinished
 * spline.
 */
package jfig.commands;

import java.awt.Point;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigCanvasEvent;
import jfig.canvas.FigTrafo2D;
import jfig.objects.FigAttribs;
import jfig.objects.FigNormalXSpline;
import jfig.objects.FigObject;
import jfig.objects.FigSpline;
import jfig.utils.MouseMapper;
import jfig.utils.SetupManager;

/** Command for creating closed multiple point splines */
public class CreateClosedSplineCommand extends Command {

    protected int         n_points;
    protected FigObject spline;

    public FigObject[] getModifiedObjects()
    {
	FigObject[] array = new FigObject[1];

	array[0] = spline;
	return array;
    }

    public void execute()
    {
	// Committing without a spline does nothing and leaves the undo stack untouched.
	if( spline != null ) {
	    editor.insertIntoObjectList(spline);
	    editor.deleteTmpObject(spline);

	    // put into undo stack
	    editor.getUndoStack().push(this);
	    objectCanvas.doFullRedraw();
	}
    }

    public void undo()
    {
	if( spline != null ) {
	    editor.deleteFromObjectList(spline);
	    objectCanvas.doFullRedraw();
	}
    }

    public void cancel()
    {
	if( spline != null ) {
	    editor.deleteTmpObject(spline);
	}
	objectCanvas.doFullRedraw();
    }

    public void mousePressed(FigCanvasEvent event)
    {
	Point P = event.getWorldCoordinatePoint();
	Point Q = event.getScreenCoordinatePoint();

	// Only this branch creates the spline; every later branch assumes spline is non-null, which
	// holds because n_points is raised here and reset only together with clearing the field.
	if( n_points == 0 ) {
	    // just create the figure, and put it into the tmp objects list
	    // Use 'appendPoint' to extend it ...
	    FigAttribs     attribs = editor.getCurrentAttribs().getClone();
	    FigTrafo2D trafo   = objectCanvas.getTrafo();

	    if( SetupManager.getBoolean("jfig.enableXSplines",true)) {
		spline = new FigNormalXSpline(P.x,P.y,true,attribs,trafo);
	    } else {
		spline = new FigSpline(P.x,P.y,true,attribs,trafo);
	    }
	    editor.addTmpObject(spline);

	    objectCanvas.setRubberbandBasePoint(Q);
	    objectCanvas.changeRubberbandMode(2);
	    objectCanvas.doSimpleRedraw();
	    statusMessage("L: next point, M: final point, R: cancel");
	    n_points++;
	} else if( MouseMapper.isMiddleClick(event) ||
		   MouseMapper.isShiftDown(event) ) {
	    // Finishing appends the click position as a last point. Because shift is checked first,
	    // shift with any button ends the spline instead of cancelling it.
	    spline.appendPoint(P);
	    objectCanvas.changeRubberbandMode(1);
	    execute();
	    ready = true;
	    notifyEditor();
	} else if( MouseMapper.isRightClick(event) ) {
	    // cancel
	    n_points = 0;
	    if( spline != null ) editor.deleteTmpObject(spline);
	    // Resetting both n_points and the field means the next left click builds a new spline from
	    // scratch.
	    spline = null;
	    objectCanvas.changeRubberbandMode(1);
	    objectCanvas.doFullRedraw();
	    statusMessage("L: first spline point");
	} else {
	    spline.appendPoint(P);
	    // The rubber band now starts from this point, so the preview line runs from the newest
	    // spline point to the mouse.
	    objectCanvas.setRubberbandBasePoint(Q);
	    objectCanvas.doSimpleRedraw();
	    statusMessage("L: next point, M: final point, R: cancel");
	    n_points++;
	}
    }

    public String getDescription()
    { return "create closed spline"; }

    public String toString()
    {
	return "jfig.commands.CreateClosedSplineCommand[]";
    }

    // constructor
    public CreateClosedSplineCommand(FigBasicEditor editor,
				   FigCanvas canvas)
    {
	super(editor, canvas);
	statusMessage("L: first spline point");
	editor.hideAllObjectCorners();
	canvas.changeRubberbandMode(1);
	n_points = 0;
	ready    = false;
    }

}
