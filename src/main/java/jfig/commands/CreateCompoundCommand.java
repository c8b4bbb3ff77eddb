package jfig.commands;

import java.awt.Point;
import java.util.Enumeration;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigCanvasEvent;
import jfig.objects.FigBbox;
import jfig.objects.FigCompound;
import jfig.objects.FigObject;
import jfig.utils.MouseMapper;

/** Command for creating Compound object from region selection */
public class CreateCompoundCommand extends Command {

    protected FigCompound   compound;
    protected Point         P1, P2;
    protected boolean       hasUnfinishedRegion;

    public FigObject[] getModifiedObjects()
    {
	FigObject[] array = new FigObject[1];

	array[0] = compound;
	return array;
    }

    public void execute()
    {
	boolean containsNewObjects = false;

	if( compound == null )
	    return;

	// remove all group members from the object list
	for( Enumeration e=compound.getMembers().elements(); e.hasMoreElements(); ) {
	    FigObject o = (FigObject) e.nextElement();
	    containsNewObjects = true;

	    o.deselect();

	    // now this one is no longer in the displayed list of objects:
	    editor.deleteFromObjectList(o);
	}

	if( containsNewObjects ) {
	    editor.insertIntoObjectList(compound);
	}

	// put into undo stack
	editor.getUndoStack().push(this);
	objectCanvas.doFullRedraw();
    }

    public void undo()
    {
	if( compound == null )
	    return;

	// move all group members to objects list of the current page
	for( Enumeration e = compound.getMembers().elements(); e.hasMoreElements(); ) {
	    FigObject o = (FigObject) e.nextElement();

	    editor.insertIntoObjectList(o);
	}
	// now this one is no longer needed
	editor.deleteFromObjectList(compound);

	objectCanvas.doFullRedraw();
    }

    public void mousePressed(FigCanvasEvent event)
    {
	Point P = event.getWorldCoordinatePoint();
	Point Q = event.getScreenCoordinatePoint();

	// create the compound if not already existing
	if( compound == null ) {
	    compound = new FigCompound();
	    compound.setTrafo(objectCanvas.getTrafo());
	}

	if( MouseMapper.isRightClick(event) ) {

	    // finish region (if existing), and compound
	    if( hasUnfinishedRegion ) {
		P2 = new Point(P);
		handleRegion(P1,P2);
		hasUnfinishedRegion = false;
	    }
	    execute();
	    ready = true;
	    notifyEditor();

	} else if( hasUnfinishedRegion ) {

	    // finish current region
	    P2 = new Point(P);
	    handleRegion(P1,P2);
	    hasUnfinishedRegion = false;

	} else if( MouseMapper.isMiddleClick(event) ) {

	    // set first corner of the region,
	    // and enable the rubber-band
	    P1 = new Point(P);
	    statusMessage("L: opposite corner");
	    objectCanvas.setRubberbandBasePoint(Q);
	    objectCanvas.changeRubberbandMode(4);
	    objectCanvas.doSimpleRedraw();

	    hasUnfinishedRegion = true;
	} else {
	    // tag single object
	    FigObject oo = editor.findObjectAt(P);

	    if( oo == null ) {
		return;
	    }

	    if( compound.isMember(oo) ) {
		// already tagged -->
		// delete the object from the group
		compound.deleteMember(oo);
		// set the selector state
		oo.showPoints();
	    } else {
		// add object to the compound
		compound.addMember(oo);
		oo.select();
	    }
	    statusMessage("L: tag object, M: tag region, R: finish compound");
	    objectCanvas.doFullRedraw();
	}
    }

    private void handleRegion(Point P, Point Q)
    {
	objectCanvas.changeRubberbandMode(1);

	// tag all objects inside the bbox
	FigBbox bbox = new FigBbox(P,Q);

	for( Enumeration e=editor.getObjects();
	    e.hasMoreElements(); )  {
	    FigObject o = (FigObject) e.nextElement();

	    if( o.getBbox().inside(bbox) ) {
		// special: toggle the object (selected/deselected)
		if( compound.isMember(o) ) {
		    // already tagged -->
		    // delete the object from the group
		    compound.deleteMember(o);
		    // reset the selector state
		    o.showPoints();
		} else {
		    // add object to the compound
		    compound.addMember(o);
		    o.select();
		}
	    }
	}
	statusMessage("L: tag object, M: tag region, R: finish compound");
	objectCanvas.doFullRedraw();
    }

    public String getDescription()
    { return "create compound"; }

    public String toString()
    {
	return "jfig.commands.CreateCompoundCommand[]";
    }

    // constructor
    public CreateCompoundCommand(FigBasicEditor editor,
			       FigCanvas canvas)
    {
	super(editor, canvas);
	statusMessage("L: tag object, M: tag region, R: finish compound");
	editor.showAllObjectCorners();
	canvas.changeRubberbandMode(1);
	compound = null;
	hasUnfinishedRegion = false;
	ready    = false;
    }

}
