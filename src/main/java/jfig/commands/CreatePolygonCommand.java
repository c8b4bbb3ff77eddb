package jfig.commands;

import java.awt.Point;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigCanvasEvent;
import jfig.canvas.FigTrafo2D;
import jfig.objects.FigAttribs;
import jfig.objects.FigObject;
import jfig.objects.FigPolyline;
import jfig.utils.GeometryManager;
import jfig.utils.MouseMapper;

/** CreatePolygonCommand creates a closed polyline object with an arbitrary
    number of points.

    Creation procedure: 
    <pre>
    Mouse click:       next point
    Middle Mouse
    click/Shift Click: final point
    Right click:       cancel
    </pre>
*/
public class CreatePolygonCommand extends Command {

    // object state:
    protected int n_points;
    protected FigPolyline polygon;
    protected GeometryManager geometryManager;
    protected int geometryMode;

    /** After the polygon is created, only one polygon will be modified
	by the command. */
    public FigObject[] getModifiedObjects() {
	FigObject modObjects[] = new FigObject[1];
	modObjects[0]=polygon;
	return modObjects;
    }

    public void execute() {
	if (polygon==null) return;
	// add polygon to object list
	editor.insertIntoObjectList(polygon);
	editor.deleteTmpObject(polygon);
	editor.getUndoStack().push(this);
	objectCanvas.doFullRedraw();
    }

    public void undo() {
	if (polygon!=null) {
	    editor.deleteFromObjectList(polygon);
	    objectCanvas.doFullRedraw();
	}
    }

    public void cancel() {
	if (polygon!=null) editor.deleteTmpObject(polygon);
	objectCanvas.doFullRedraw();
    }

    public void mousePressed(FigCanvasEvent e) {
	Point worldP = e.getWorldCoordinatePoint();
	Point screenP= e.getScreenCoordinatePoint();
	if (n_points==0) {
	    // 1st click: start polygon
	    FigAttribs attribs = editor.getCurrentAttribs().getClone();
	    FigTrafo2D trafo=objectCanvas.getTrafo();
	    polygon = new FigPolyline(worldP.x, worldP.y, 
				      true, // closed
				      attribs, 
				      trafo);
	    //
	    // special treatment of geometry mode (for fixed angle editing)
	    //
	    editor.addTmpObject(polygon);
	    geometryMode = getGeometryMode();
	    if (geometryMode==GeometryManager.FREE) {
		objectCanvas.setRubberbandBasePoint(screenP);
		objectCanvas.changeRubberbandMode(2);
	    }
	    else {
		geometryManager = new GeometryManager();
		geometryManager.setMode(geometryMode);
		objectCanvas.setRubberbandBasePoint(screenP);
		objectCanvas.changeRubberbandMode(15, geometryManager);
	    }

	    objectCanvas.doSimpleRedraw();
	    statusMessage("L: next point, M: final point, R: cancel");
	    n_points++;
	}
	else {
	    if (MouseMapper.isMiddleClick(e) || MouseMapper.isShiftDown(e) ) {
		// final polygon point
		if (geometryMode==GeometryManager.FREE) {
		    polygon.appendPoint(worldP);
		}
		else {
		    // Get next point aligned with last point
		    Point alignedP = getGeometryManagedPoint(worldP);
		    polygon.appendPoint(alignedP);
		}
		
		objectCanvas.changeRubberbandMode(1);
		execute();
		ready=true;
		notifyEditor();
	    }
	    else if (MouseMapper.isRightClick(e)) {
		// abort creation of polygon
		n_points = 0;
		if (polygon!=null) editor.deleteTmpObject(polygon);
		polygon=null;
		objectCanvas.changeRubberbandMode(1);
		objectCanvas.doFullRedraw();
		statusMessage("L: first polygon point");
	    }
	    else {
		// next polygon point
		// -> append point to current rubberband polygon
		if (geometryMode==GeometryManager.FREE) {
		    polygon.appendPoint(worldP);
		    objectCanvas.setRubberbandBasePoint(screenP);
		}
		else {
		    // Calculate next point using geometry rules:
		    Point alignedP = getGeometryManagedPoint(worldP);
		    polygon.appendPoint(alignedP);
		    objectCanvas.setRubberbandBasePoint(objectCanvas.getTrafo().getScreenCoords(alignedP));
		}
		objectCanvas.doSimpleRedraw();
		statusMessage("L: next point, M: final point, R: cancel");
		n_points++;
	    }
	}
    }

    /** return the geometry mode set by the editor. <br>
	The editor's getGeometryMode() method is looked up via reflection;
	if that fails, 0 is returned.
    */
    public int getGeometryMode() {
	int geoMode = 0;
	try {
	    // use reflection API:
	    Object args[] = {};
	    Class types[] = {};
	    geoMode = ((Integer)editor.getClass().getMethod("getGeometryMode",types).invoke(editor,args)).intValue();     
	}
	catch (Exception e) {
	    System.err.println("-E- CreatePolylineCommand.getGeometryMode: "+e);
	}
	return geoMode;
    }


    /** Get next point (if geometry mode is active) that is aligned with
	the last polygon point. */
    public Point getGeometryManagedPoint(Point cursorP) {
	Point[] polyPoints =  polygon.getPoints();
	Point P0 = polyPoints[polyPoints.length-1];
	return geometryManager.getNearestAllowedPoint(P0, cursorP);	
    }

    public String getDescription() { return "create polygon"; }

    public String toString() { return "jfig.commands.CreatePolygonCommand[]"; }

    public CreatePolygonCommand(FigBasicEditor _editor, FigCanvas _objectCanvas) { 
	super(_editor,_objectCanvas);
	statusMessage("L: first polygon point");
	_editor.hideAllObjectCorners();
	_objectCanvas.changeRubberbandMode(1);
	n_points=0;
	ready=false;
    }
}
