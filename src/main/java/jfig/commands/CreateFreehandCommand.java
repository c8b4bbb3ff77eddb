package jfig.commands;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigCanvasEvent;
import jfig.canvas.FigTrafo2D;
import jfig.objects.FigAttribs;
import jfig.objects.FigObject;
import jfig.objects.FigPolyline;

/** CreateFreehandCommand creates a freehand line (an open polyline object
    that receives a point for every mouse drag event).

    Creation procedure: 
    <pre>
    Mouse press:       begin freehand line
    Mouse drag:        append line points
    Mouse button up:   end freehand line
    </pre>
*/
public class CreateFreehandCommand extends Command implements MouseListener, MouseMotionListener {

    // object state:
    protected int n_points;
    protected FigPolyline polyline;

    /** After the freehand line is created, only one polyline will be modified
	by the command. */
    public FigObject[] getModifiedObjects() {
	FigObject modObjects[] = new FigObject[1];
	modObjects[0]=polyline;
	return modObjects;
    }

    public void execute() {
	if (polyline==null) return;
	// add polyline to object list
	editor.insertIntoObjectList(polyline);
	editor.deleteTmpObject(polyline);
	editor.getUndoStack().push(this);
	objectCanvas.doFullRedraw();
    }

    public void undo() {
	if (polyline!=null) {
	    editor.deleteFromObjectList(polyline);
	    objectCanvas.doFullRedraw();
	}
    }

    public void mousePressed(FigCanvasEvent e) {
	Point worldP = e.getWorldCoordinatePoint();
	Point screenP= e.getScreenCoordinatePoint();
	FigAttribs attribs = editor.getCurrentAttribs().getClone();
	FigTrafo2D trafo=objectCanvas.getTrafo();
	
	// 1st click: start freehand line
	polyline = new FigPolyline(worldP.x, worldP.y, 
				   false, // not closed (freehand line!)
				   attribs, 
				   trafo);
	editor.addTmpObject(polyline);

	objectCanvas.setRubberbandBasePoint(screenP);
	objectCanvas.changeRubberbandMode(1);
	objectCanvas.doSimpleRedraw();
	statusMessage("L: draw line, release mouse: finish line");
	n_points++;
	objectCanvas.getComponent().addMouseListener(this);
	objectCanvas.getComponent().addMouseMotionListener(this);
    }

    public void mouseMoved(MouseEvent e) { /* nothing todo */ }

    public void mouseDragged(MouseEvent e) {	
	FigTrafo2D trafo=objectCanvas.getTrafo();
	Point p= trafo.getWorldCoords(e.getX(), e.getY());
	polyline.appendPoint(p);
	objectCanvas.paint(polyline);
    }

    public void mousePressed(MouseEvent e) {
	/* nothing todo */
    }

    public void mouseReleased(MouseEvent e) {
	objectCanvas.getComponent().removeMouseMotionListener(this);
	objectCanvas.getComponent().removeMouseListener(this);
	
	objectCanvas.changeRubberbandMode(1);
	execute();
	ready=true;
	notifyEditor();
    }
    
    public void mouseClicked(MouseEvent e) { /* nothing todo */ }
    
    public void mouseEntered(MouseEvent e) { /* nothing todo */ }
    
    public void mouseExited(MouseEvent e) { /* nothing todo */ }

    public String getDescription() { return "create freehand line"; }

    public String toString() { return "jfig.commands.CreateFreehandCommand[]"; }

    public CreateFreehandCommand(FigBasicEditor _editor, FigCanvas _objectCanvas) { 
	super(_editor,_objectCanvas);
	statusMessage("L: first point, drag mouse to draw, release mouse: finish line");
	_editor.hideAllObjectCorners();
	_objectCanvas.changeRubberbandMode(1);
	n_points=0;
	ready=false;
    }
}
