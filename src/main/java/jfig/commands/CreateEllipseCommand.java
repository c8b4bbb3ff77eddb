package jfig.commands;

import java.awt.Point;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigCanvasEvent;
import jfig.canvas.FigTrafo2D;
import jfig.objects.FigAttribs;
import jfig.objects.FigEllipse;
import jfig.objects.FigObject;
import jfig.utils.MouseMapper;

/** CreateEllipseCommand creates an ellipse from its center and a second
    point that sets the radii.

    Creation procedure: <pre>
    Left click:  ellipse center
    Left click:  ellipse radii
    Right click: cancel
    </pre>
*/
public class CreateEllipseCommand extends Command {

    // object state:
    protected int n_points;
    protected FigObject ellipse;
    protected FigAttribs attribs;
    protected Point P1,P2;

    /** After the ellipse is created, only one ellipse object will be modified
	by the command. */
    public FigObject[] getModifiedObjects() {
	FigObject modObjects[] = new FigObject[1];
	modObjects[0]=ellipse;
	return modObjects;
    }

    public void execute() {
	FigTrafo2D trafo=objectCanvas.getTrafo();
	ellipse=new FigEllipse(P1,P2,attribs,trafo);
	if (ellipse==null) return;
	
	// add ellipse to object list
	editor.insertIntoObjectList(ellipse);
	editor.getUndoStack().push(this);
	objectCanvas.doFullRedraw();
    }

    public void undo() {
	if (ellipse!=null) {
	    editor.deleteFromObjectList(ellipse);
	    objectCanvas.doFullRedraw();
	}
    }

    public void mousePressed(FigCanvasEvent e) {
	Point worldP = e.getWorldCoordinatePoint();
	Point screenP= e.getScreenCoordinatePoint();
	if (n_points==0) {
	    // 1st click: set ellipse center
	    P1 = new Point(worldP);

	    objectCanvas.setRubberbandBasePoint(screenP);
	    objectCanvas.changeRubberbandMode(7);
	    objectCanvas.doSimpleRedraw();
	    statusMessage("L: set ellipse radii, R: cancel");
	    n_points++;
	}
	else {
	    if (MouseMapper.isMiddleClick(e)) {
		// just ignore the click
	    }
	    else if (MouseMapper.isRightClick(e)) {
		// cancel
		n_points = 0;
		if (ellipse!=null) editor.deleteTmpObject(ellipse);
		ellipse=null;
		objectCanvas.changeRubberbandMode(1);
		objectCanvas.doFullRedraw();
		statusMessage("L: ellipse center");
	    }
	    else {
		P2 = new Point(worldP);
		objectCanvas.changeRubberbandMode(1);
		attribs = editor.getCurrentAttribs().getClone();
		execute();
		ready=true;
		notifyEditor();
	    }
	}
    }

    public String getDescription() { return "create ellipse"; }

    public String toString() { return "jfig.commands.CreateEllipseCommand[]"; }

    public CreateEllipseCommand(FigBasicEditor _editor, FigCanvas _objectCanvas) { 
	super(_editor,_objectCanvas);
	statusMessage("L: ellipse center");
	_editor.hideAllObjectCorners();
	_objectCanvas.changeRubberbandMode(1);
	n_points=0;
	ready=false;
    }
}
