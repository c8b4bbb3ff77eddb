/*
 * Creates a dimensioning: a compound holding a line between two clicked points, optional end
 * markers and arrows, and a text with the measured distance turned to follow the line.
 * createDimensioning builds the compound from the two points, reading layout settings from
 * SetupManager properties under the class-name prefix, each with a default. mousePressed collects
 * the first and end points, then builds the compound and calls execute, which inserts it, removes
 * it from the temporary list and records the command for undo. A right click after the first point
 * starts over.
 */
package jfig.commands;

import java.awt.Point;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigCanvasEvent;
import jfig.canvas.FigTrafo2D;
import jfig.objects.FigAttribs;
import jfig.objects.FigCompound;
import jfig.objects.FigObject;
import jfig.objects.FigPolyline;
import jfig.objects.FigText;
import jfig.utils.Format;
import jfig.utils.MouseMapper;
import jfig.utils.SetupManager;

/** Command for creating dimensionings (distance lines with measured text) */
public class CreateDimensioningCommand extends Command {

    protected Point            P,Q;
    protected FigCompound dimensioning; 
    protected int             n_points;

    public FigObject[] getModifiedObjects()
    {
	FigObject[] array = new FigObject[1];

	array[0] = dimensioning;
	return array;
    }

    public void execute()
    {
	if( dimensioning != null ) {
	    // and put it into object list of the current displayed page
	    editor.insertIntoObjectList(dimensioning);
	    editor.deleteTmpObject(dimensioning);

	    // put into undo stack
	    editor.getUndoStack().push(this);
	    objectCanvas.doFullRedraw();
	}
    }

    public void cancel()
    {
	if( dimensioning != null ) {
	    editor.deleteTmpObject(dimensioning);
	}
	objectCanvas.changeRubberbandMode(1);
	objectCanvas.doFullRedraw();
    }

    public void undo()
    {
	if( dimensioning != null ) {
	    editor.deleteFromObjectList(dimensioning);
	    objectCanvas.doFullRedraw();
	}
    }

    /**
     * Returns a tick of length 2*dl centred on Q and perpendicular to the direction (dx,dy):
     * (lx,ly) is that direction scaled to dl, and the points are Q plus and minus its 90-degree
     * turn. Example: Q=(0,0), dx=100, dy=0, dist=100, dl=20 gives lx=20, ly=0 and the points
     * (0,20) and (0,-20). With coincident points dist is 0, 0/0 is NaN and casts to 0, so both
     * points fall on Q.
     */
    public static Point[] getMarkerPoints(Point Q, double dx,double dy, double dist, double dl)
    {
	Point[] out = new Point[2];
	int lx = (int) (dx*dl/dist);
	int ly = (int) (dy*dl/dist);

	out[0] = new Point( Q.x - ly, Q.y + lx);
	out[1] = new Point( Q.x + ly, Q.y - lx);
	return out;
    }

    ////////////////////////////////////////////////////////////////////////

    private static String lookup(String key, String def)
    {
	return SetupManager.getProperty(key,def);
    }

    ////////////////////////////////////////////////////////////////////////

    public static FigCompound createDimensioning(Point P,Point Q,FigTrafo2D trafo)
    {
	FigPolyline lineO,arrow1,arrow2,marker1,marker2;
	FigText text;
	double mm    = FigAttribs.MM; // fig units per millimeter
	double dx    = (Q.x - P.x);
	double dy    = (Q.y - P.y);
	double dist  = Math.sqrt(dx*dx+dy*dy);
	int delta;
	int deltay;
	double dd,dl;
	String prefix;
	String arrowstring;
	String more;
	String linewidthstring;
	String markerstring;
	FigCompound compound = new FigCompound();

	/*
	 *  prepare the default attribute strings
	 */

	prefix = "jfig.commands.CreateDimensioningCommand.";

	// Each attribute string is a list of space-separated key=value tokens handed to parse; the
	// layer and color part in more goes to every element.
	more = " layer="+ lookup(prefix+"layer",    "200")
	    +" color="+ lookup(prefix+"color",    "black")
	    ;

	arrowstring
	    = " arrowsize="+ lookup(prefix+"arrowhead", "1.0,4.0,1");
	linewidthstring
	    = " linewidth="+ lookup(prefix+"linewidth", "1");
	markerstring
	    = lookup(prefix+"markerlength", "2.0");

	// outer arrow limit in mm
	try {
	    // dd is the length below which the arrows move outside the line; a value that cannot be
	    // parsed falls back to 10 mm.
	    dd = Double.valueOf(lookup(prefix+"outerArrowLimit", "10.0"))
		* mm;
	} catch(Exception _ex) { dd = 10.0 * mm; }

	try {
	    // dl is half the marker length in fig units; a negative setting suppresses both markers
	    // through the dl >= 0 test below.
	    dl = Double.valueOf(markerstring) * mm;
	} catch(Exception _ex) { dl = 2.0  * mm; }

	/*
	 *   create elements
	 */

	FigAttribs attribs = new FigAttribs();

	lineO = new FigPolyline();
	lineO.setPoints( new Point[] { P, Q });
	// The same threshold also drives the outer arrows below: at or above dd the line carries
	// arrowheads at both ends, below it the line stays plain.
	if( dist >= dd ) {
	    lineO.getAttributes().parse(more+" <-> arrowstyle=2"+arrowstring);
	} else {
	    lineO.getAttributes().parse(more);
	}
	marker1 = marker2 = null;
	arrow1  = arrow2  = null;
	// For short distances each outer arrow is 10 mm long along the line direction: (delta, deltay)
	// is the unit vector (dx/dist, dy/dist) times 10 mm, arrow1 runs from P minus that offset into
	// P, and arrow2 from Q out to Q plus it.
	if( dist < dd ) {
	    // short distance: arrows point inwards from outside
	    delta = (int) (dx/dist* 10 * mm);
	    deltay= (int) (dy/dist* 10 * mm);
	    arrow1 = new FigPolyline();
	    arrow1.setPoints( new Point[] { new Point(P.x-delta,P.y-deltay),P} );
	    arrow1.getAttributes().parse(more+" -> arrowstyle=2"+arrowstring);
	    arrow2 = new FigPolyline();
	    arrow2.setPoints( new Point[] { Q,new Point(Q.x+delta,Q.y+deltay)} );
	    arrow2.getAttributes().parse(more+" <- arrowstyle=2"+arrowstring);
	}
	if( dl >= 0 ) {
	    marker1 = new FigPolyline();
	    marker1.setPoints( getMarkerPoints(P,dx,dy,dist,dl));
	    marker1.getAttributes().parse(more);
	    marker2 = new FigPolyline();
	    marker2.setPoints(getMarkerPoints(Q,dx,dy,dist,dl));
	    marker2.getAttributes().parse(more);
	}

	String textstring
	    = " font="+lookup(prefix+"font", "SansSerif")
	    + " fontsize="+lookup(prefix+"fontsize", "10")
	    ;

	String format = lookup(prefix+"format","%6.2f");
	
	// dunits is fig units per display unit: mm and cm from FigAttribs.MM, in from
	// FigTrafo2D.WORLD_DPI, and any other value leaves raw fig units.
	String units  = lookup(prefix+"units","mm");
	double  dunits;
	if( "mm".equals(units)) {
	    dunits     = mm;
	} else if( "cm".equals(units)) {
	    dunits     = 10*mm;
	} else if( "in".equals(units)) {
	    dunits     = FigTrafo2D.WORLD_DPI;
	} else {
	    dunits     = 1            ; // this way we get dots
	}

	String distString;
	try {
	    // print with at most two decimal places, omitting ".0"
	    long perUnit     = 100;
	    // Rounds to hundredths and prints at most two decimals: 12.346 units gives 1235, so whole
	    // 12 and fraction 35, giving "12.35"; 12.05 gives fraction 5 and the padded "12.05"; an
	    // exact 12 prints "12".
	    long hundredths  = Math.round( dist/dunits*perUnit );
	    long whole       = hundredths / perUnit;
	    long fraction    = hundredths - whole*perUnit;
	    if( fraction == 0 ) {
		distString  = ""+whole;
	    } else {
		distString  = ""+whole+"."+(fraction < 10 ? "0" : "")+fraction;
	    }
	} catch(Exception _xx) {
	    Format F = new Format("%8.2f");
	    distString = "" + F.form( dist/ dunits) ;
	}

	// text position: midpoint, shifted perpendicular to the line
	int xx =  (P.x+Q.x)/2;
	int yy =  (P.y+Q.y)/2;
	double offset = 0.5 * mm;
	// extroff and extroff2 split a 0.5 mm offset perpendicular to the line into absolute x and y
	// parts; the branches below choose the sign of the x part.
	int extroff  = (int) ( Math.abs(dy*offset/dist ));
	int extroff2 = (int) ( Math.abs(dx*offset/dist ));
	double alpha = Math.atan2(-dy,dx);
	double beta  = 0;
	int xx2;
	int yy2;
	// A horizontal line drawn right to left has dy 0.0, so -dy is -0.0 and atan2 returns exactly
	// -PI; this case keeps the text unrotated.
	if( alpha == -Math.PI) {
	    beta =0;
	    xx2 = xx - extroff;
	    yy2 = yy - extroff2;
	} else if( alpha > Math.PI/2) {
	    beta = -alpha+Math.PI;
	    xx2 = xx + extroff ;
	    yy2 = yy - extroff2;
	} else if( alpha >= 0) {
	    // A left-to-right horizontal line gives alpha 0 and beta 2*PI, a full turn, so its text is
	    // also upright and sits 0.5 mm off in y.
	    beta = Math.PI*2 - alpha;
	    xx2 = xx - extroff ;
	    yy2 = yy - extroff2;
	} else if( alpha > -Math.PI/2) {
	    beta = -alpha;
	    xx2 = xx + extroff ;
	    yy2 = yy - extroff2;
	} else {
	    beta = -alpha+Math.PI;
	    xx2 = xx - extroff ;
	    yy2 = yy - extroff2;
	}
	text = new FigText(
			   new Point(xx2,yy2),
			   distString,
			   attribs, trafo);
	text.getAttributes().parse(
				   more
				   + textstring
				   +" textalign=center");

	// The text is turned about its own anchor, the shifted midpoint, so it stays centred beside
	// the line.
	text.rotate(text.getPosition(),beta);

	// put everything into the compound

	compound.setComment("dimensioning "+P+" "+Q);


	// Arrows exist only for short distances and markers only when dl >= 0, so null entries are
	// skipped.
	compound.fastAddMember(text);
	compound.fastAddMember(lineO);
	if( arrow1  != null )  compound.fastAddMember(arrow1);
	if( arrow2  != null )  compound.fastAddMember(arrow2);
	if( marker1 != null )  compound.fastAddMember(marker1);
	if( marker2 != null )  compound.fastAddMember(marker2);
	compound.setTrafo(trafo);
	return compound;
    }

    ////////////////////////////////////////////////////////////////////////

    public void mousePressed(FigCanvasEvent event)
    {
	Point P = event.getWorldCoordinatePoint();
	Point Q = event.getScreenCoordinatePoint();

	// The local P and Q are the world and screen click points and shadow the fields, hence this.P
	// and this.Q below.
	if( n_points == 0 ) { // set first point
	    this.P = new Point(P.x,P.y);

	    objectCanvas.setRubberbandBasePoint(Q);
	    objectCanvas.changeRubberbandMode(2);
	    objectCanvas.doSimpleRedraw();
	    statusMessage("L: end point, R: cancel");
	    n_points++;
	} else if( MouseMapper.isRightClick(event) ) {
	    // cancel
	    n_points = 0;
	    objectCanvas.changeRubberbandMode(1);
	    objectCanvas.doFullRedraw();
	    statusMessage("L: first dimensioning point");
	} else { // set end point
	    this.Q = new Point(P.x,P.y);
	    objectCanvas.changeRubberbandMode(1);

	    // The compound is built only when the end point arrives, so a cancel before then has no
	    // object to discard.
	    dimensioning = createDimensioning(this.P, this.Q, objectCanvas.getTrafo());
	    execute();
	    ready = true;
	    notifyEditor();
	}
    }

    public String getDescription()
    { return "create dimensioning"; }

    public String toString()
    {
	return "jfig.commands.CreateDimensioningCommand[]";
    }

    // constructor
    public CreateDimensioningCommand(FigBasicEditor ed, FigCanvas canvas)
    {
	super(ed, canvas);
	statusMessage("L: first dimensioning point");
	ed.hideAllObjectCorners();
	canvas.changeRubberbandMode(1);
	n_points = 0;
	ready    = false;
    }
}
