/*
 * Runs the editor's main window and implements FigBasicEditor for the commands. It owns the object
 * and temporary vectors shared with the FigCanvas, the undo stack and the current attributes, and
 * it dispatches menu actions. A Create item instantiates the matching command class by reflection
 * and sets it on the canvas; when a command reports ready, a fresh instance of the same class
 * replaces it. The rest is a small FIG 3.2 reader: it tokenises the file through shared reader
 * fields, builds objects scaled to 2400 units per inch, and inserts them only after parsing stops.
 */
package jfig.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigTrafo2D;
import jfig.commands.Command;
import jfig.commands.CreateCircleCommand;
import jfig.commands.CreateClosedBezierCommand;
import jfig.commands.CreateClosedSplineCommand;
import jfig.commands.CreateCompoundCommand;
import jfig.commands.CreateDimensioningCommand;
import jfig.commands.CreateEllipseCommand;
import jfig.commands.CreateFreehandCommand;
import jfig.commands.CreateImageCommand;
import jfig.commands.CreatePolygonCommand;
import jfig.commands.FigBasicEditor;
import jfig.objects.FigAttribs;
import jfig.objects.FigBezierXSpline;
import jfig.objects.FigCompound;
import jfig.objects.FigEllipse;
import jfig.objects.FigImage;
import jfig.objects.FigNormalXSpline;
import jfig.objects.FigObject;
import jfig.objects.FigPolyline;
import jfig.objects.FigSpline;
import jfig.objects.FigText;
import jfig.utils.SetupManager;

/** the editor's main window: the canvas, the Create menu with the nine
    commands, undo, the attribute controls, a layer manager, PDF export,
    font configuration and the status line */
public class JModularEditor implements FigBasicEditor, ActionListener {

    /**
     * Parallel to createLabels: label i starts class i. Each class needs a public (FigBasicEditor,
     * FigCanvas) constructor, because startCommand looks it up with getConstructor.
     */
    static final Class[] createCommands = {
	CreateCircleCommand.class, CreateEllipseCommand.class, CreateClosedSplineCommand.class,
	CreateClosedBezierCommand.class, CreatePolygonCommand.class, CreateFreehandCommand.class,
	CreateCompoundCommand.class, CreateDimensioningCommand.class, CreateImageCommand.class };
    static final String[] createLabels = {
	"Circle", "Ellipse", "Closed spline", "Closed Bezier", "Polygon", "Freehand line",
	"Compound", "Dimensioning", "Image" };

    protected JFrame frame;
    /**
     * The same vectors are handed to the canvas below, so list changes appear on its next repaint.
     */
    protected Vector objects = new Vector();
    protected Vector tmpObjects = new Vector();
    protected FigCanvas canvas = new FigCanvas(objects, tmpObjects);
    protected Stack undoStack = new Stack();
    protected FigAttribs currentAttribs = new FigAttribs();
    protected StatusMessage statusLine = new StatusMessage();
    public JAttribsButtonPanel attribsButtonPanel = new JAttribsButtonPanel(statusLine);
    protected JLayerManager layerManager = new JLayerManager();
    protected JConsole console = new JConsole();
    protected String filename;
    protected JMenuItem undoItem, exportItem, fontsItem;

    public JModularEditor() {
	// Loaded before any part of the window is built.
	SetupManager.loadLocalProperties("jfig.cnf");
	frame = new JFrame("jfig editor");
	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	JMenuBar bar = new JMenuBar();
	JMenu file = new JMenu("File");
	exportItem = addItem(file, "Export PDF...");
	fontsItem = addItem(file, "Font configuration...");
	JMenu edit = new JMenu("Edit");
	undoItem = addItem(edit, "Undo");
	JMenu create = new JMenu("Create");
	for (int i = 0; i < createLabels.length; i++) addItem(create, createLabels[i]);
	bar.add(file);
	bar.add(edit);
	bar.add(create);
	frame.setJMenuBar(bar);
	layerManager.setEditor(this);
	layerManager.setEditorLayerButton(attribsButtonPanel.depthButton);
	// The content pane uses BorderLayout, so these strings name its regions.
	frame.getContentPane().add("North", attribsButtonPanel);
	frame.getContentPane().add("Center", canvas);
	frame.getContentPane().add("West", layerManager.getPanel());
	frame.getContentPane().add("South", statusLine);
	frame.pack();
	frame.setVisible(true);
	showStatusMessage("select a command from the Create menu");
    }

    protected JMenuItem addItem(JMenu menu, String label) {
	JMenuItem item = new JMenuItem(label);
	item.addActionListener(this);
	menu.add(item);
	return item;
    }

    public void actionPerformed(ActionEvent e) {
	Object src = e.getSource();
	// The three fixed items are matched by identity; anything else must be a Create item.
	if (src == undoItem) {
	    doUndo();
	} else if (src == exportItem) {
	    JPdfExportOptionsDialog d = new JPdfExportOptionsDialog(frame);
	    d.setEditor(this);
	    d.setConsole(console);
	    // The filename stays null until doParseFile has run.
	    d.updateOutFilenameFromFigFilename();
	    d.setVisible(true);
	} else if (src == fontsItem) {
	    JFontConfigurationDialog d = new JFontConfigurationDialog(frame);
	    d.setSize(800, 500);
	    d.setVisible(true);
	} else {
	    // Matched by action command, which for a JMenuItem defaults to its label; the labels are
	    // distinct, so at most one command starts.
	    for (int i = 0; i < createLabels.length; i++)
		if (createLabels[i].equals(e.getActionCommand())) startCommand(createCommands[i]);
	}
    }

    /** leaves the current command and starts a new one of class c */
    public void startCommand(Class c) {
	Command old = canvas.getCommand();
	// Cancelling resets the rubber band to mode 1 and redraws, so an abandoned band does not stay
	// on screen.
	if (old != null && !old.isReady()) old.cancel();
	try {
	    Command cmd = (Command) c.getConstructor(new Class[] { FigBasicEditor.class, FigCanvas.class })
		.newInstance(new Object[] { this, canvas });
	    // The image command gets the main frame in addition to the editor and canvas.
	    if (cmd instanceof CreateImageCommand) ((CreateImageCommand) cmd).setFrame(frame);
	    canvas.setCommand(cmd);
	} catch (Exception ex) {
	    // On failure the canvas keeps the old command, already cancelled if it was unfinished.
	    console.println("-E- JModularEditor: cannot start " + c.getName() + ": " + ex);
	}
    }

    /**
     * A finished circle is followed by a new circle command, so the user can keep drawing the same
     * kind.
     */
    public void commandReady(Command c) { startCommand(c.getClass()); }

    public void doUndo() {
	if (undoStack.isEmpty()) {
	    showStatusMessage("nothing to undo");
	    return;
	}
	// Pops whichever command was pushed last, then undoes it and redraws.
	Command c = (Command) undoStack.pop();
	c.undo();
	showStatusMessage("undo: " + c.getDescription());
	canvas.doFullRedraw();
    }

    public void insertIntoObjectList(FigObject o) {
	// The painter is set before the object joins the list.
	o.setObjectPainter(canvas);
	objects.addElement(o);
    }

    /**
     * removeElement removes only the first equal occurrence.
     */
    public void deleteFromObjectList(FigObject o) { objects.removeElement(o); }

    public void addTmpObject(FigObject o) { tmpObjects.addElement(o); }

    public void deleteTmpObject(FigObject o) { tmpObjects.removeElement(o); }

    public Stack getUndoStack() { return undoStack; }

    public FigAttribs getCurrentAttribs() {
	// Refreshed from the depth button on every call; the same shared instance is returned each
	// time.
	currentAttribs.currentLayer = attribsButtonPanel.depthButton.getState();
	return currentAttribs;
    }

    public void hideAllObjectCorners() {
	for (Enumeration e = objects.elements(); e.hasMoreElements(); ) ((FigObject) e.nextElement()).hidePoints();
	canvas.doFullRedraw();
    }

    public void showAllObjectCorners() {
	for (Enumeration e = objects.elements(); e.hasMoreElements(); ) ((FigObject) e.nextElement()).showPoints();
	canvas.doFullRedraw();
    }

    /** the front-most visible object at the world point p, or null */
    public FigObject findObjectAt(Point p) {
	// Five screen pixels in world units: at zoom 1 the scale is 75/2400 = 0.03125, so tol = 160.
	double tol = 5 / canvas.getTrafo().getScale();
	FigObject found = null;
	for (Enumeration e = objects.elements(); e.hasMoreElements(); ) {
	    FigObject o = (FigObject) e.nextElement();
	    // The lowest layer wins; among equal layers, the first one in list order is kept.
	    if (o.isVisible() && o.contains(p, tol) && (found == null || o.getLayer() < found.getLayer())) found = o;
	}
	return found;
    }

    /** the drawing's objects back to front, in the order the canvas paints them */
    public Enumeration getObjects() { return FigObject.sortBackToFront(objects).elements(); }

    public void doRedraw() { canvas.doFullRedraw(); }

    public String getFilename() { return filename; }

    public FigCanvas getObjectCanvas() { return canvas; }

    public void showStatusMessage(String s) { statusLine.setStatusMessage(s); }

    public JFrame getFrame() { return frame; }

    /** 0: free, 1: horizontal and vertical, 2: multiples of 45 degrees */
    public int getGeometryMode() { return attribsButtonPanel.geometryChoice.getSelectedIndex(); }

    // ---- reading FIG 3.2 files ----

    protected BufferedReader reader;
    /**
     * line and pos form the read cursor shared by nextLine, next, num and decodeText; pos indexes
     * into line.
     */
    protected String line = "";
    protected int pos, lineNumber;

    /**
     * Skips lines starting with '#'. lineNumber counts them too, so error messages give the real
     * file line.
     */
    protected boolean nextLine() throws Exception {
	do {
	    line = reader.readLine();
	    lineNumber++;
	    if (line == null) return false;
	} while (line.startsWith("#"));
	pos = 0;
	return true;
    }

    /**
     * Returns the next whitespace-separated token, crossing lines as needed, or null at end of
     * file.
     */
    protected String next() throws Exception {
	while (true) {
	    while (pos < line.length() && Character.isWhitespace(line.charAt(pos))) pos++;
	    if (pos < line.length()) break;
	    if (!nextLine()) return null;
	}
	int start = pos;
	while (pos < line.length() && !Character.isWhitespace(line.charAt(pos))) pos++;
	return line.substring(start, pos);
    }

    protected double num() throws Exception {
	String s = next();
	// Only end of file is reported here; a malformed number throws NumberFormatException.
	if (s == null) throw new Exception("unexpected end of file");
	return Double.parseDouble(s);
    }

    protected int[] nums(int n) throws Exception {
	int[] v = new int[n];
	// Each value is rounded, so "12.6" becomes 13.
	for (int i = 0; i < n; i++) v[i] = (int) Math.round(num());
	return v;
    }

    /** reads the FIG 3.2 file filename into the drawing, scaled to 2400
	units per inch; with merge false, it replaces the current drawing */
    public void doParseFile(String filename, boolean merge) {
	// Replacing clears objects and undo history first. On a read error, objects parsed before it
	// are still inserted below.
	if (!merge) {
	    objects.removeAllElements();
	    undoStack.removeAllElements();
	}
	this.filename = filename;
	frame.setTitle("jfig editor: " + filename);
	Vector read = new Vector();
	lineNumber = 0;
	try {
	    reader = new BufferedReader(new FileReader(filename));
	    line = reader.readLine();
	    lineNumber = 1;
	    // Only the first line is checked for the header.
	    if (line == null || !line.startsWith("#FIG")) throw new Exception("not a FIG file");
	    double scale = 1;
	    while (nextLine()) {
		String[] t = line.trim().split("\\s+");
		if (t.length == 2 && t[0].matches("\\d+") && t[1].matches("\\d+")) {
		    // The first line of two integers is taken as resolution and coordinate system: a
		    // resolution of 1200 gives scale 2400/1200 = 2.
		    scale = FigTrafo2D.WORLD_DPI / Integer.parseInt(t[0]);
		    // Moving pos to the line end makes next() start at the following line.
		    pos = line.length();
		    break;
		}
	    }
	    // Relative picture paths are resolved against the FIG file's directory.
	    parseObjects(read, new File(filename).getAbsoluteFile().getParentFile(), scale);
	    console.println("-I- read " + read.size() + " objects from " + filename);
	    showStatusMessage("read " + filename);
	} catch (Exception e) {
	    console.println("-E- cannot read FIG file " + filename + " (line " + lineNumber + "): " + e);
	    showStatusMessage("cannot read " + filename + ": " + e.getMessage());
	}
	try {
	    // Closed whether or not parsing succeeded.
	    if (reader != null) reader.close();
	} catch (Exception e) {
	}
	reader = null;
	// Inserting through insertIntoObjectList sets each object's painter.
	for (Enumeration e = read.elements(); e.hasMoreElements(); ) insertIntoObjectList((FigObject) e.nextElement());
	layerManager.doReloadLayers();
	canvas.doFullRedraw();
    }

    protected void parseObjects(Vector top, File dir, double s) throws Exception {
	// Compounds open with code 6 and close with -6; members go into the innermost open one.
	Stack compounds = new Stack();
	String code;
	while ((code = next()) != null) {
	    FigObject o = null;
	    FigAttribs a = new FigAttribs();
	    int type = Integer.parseInt(code);
	    if (type == 0) {
		// A colour pseudo-object: the index, then a token parsed by Color.decode and registered as
		// a user colour.
		int index = (int) num();
		ColorCache.setUserColor(index, Color.decode(next()));
	    } else if (type == 1) {
		// Ten integers from sub_type to direction, the angle, then centre, radii, start and end
		// points.
		int[] v = nums(10);
		double angle = num();
		int[] c = nums(8);
		setAttribs(a, v, 1);
		// Corners are the centre and the centre plus the radii; the angle is stored negated.
		FigEllipse e = new FigEllipse(new Point(sc(c[0], s), sc(c[1], s)),
					      new Point(sc(c[0] + c[2], s), sc(c[1] + c[3], s)), a, canvas.getTrafo());
		e.setAngle(-angle);
		o = e;
	    } else if (type == 2 || type == 3) {
		// Polylines have 15 fields and splines 13; in both, the last three are the forward arrow,
		// the backward arrow and the point count.
		int[] v = nums(type == 2 ? 15 : 13);
		setAttribs(a, v, 1);
		int sub = v[0], n = v[v.length - 1];
		// Arrow lines follow the object line, before any picture line and the points.
		setArrows(a, v[v.length - 3], v[v.length - 2], s);
		String picture = null;
		if (type == 2 && sub == 5) {
		    // The picture line starts with the flipped flag, which is read and dropped before the
		    // file name.
		    next();
		    picture = next();
		}
		int[] p = nums(2 * n);
		// Splines carry one shape factor per point, which is read and discarded.
		if (type == 3) nums(n);
		if (picture != null) {
		    // The box is spanned by its first and third points, normalised with min and max.
		    FigImage img = new FigImage(sc(Math.min(p[0], p[4]), s), sc(Math.min(p[1], p[5]), s),
						sc(Math.max(p[0], p[4]), s), sc(Math.max(p[1], p[5]), s),
						a, canvas.getTrafo(), canvas);
		    File f = new File(picture);
		    img.setImageAndFilename(f.isAbsolute() ? picture : new File(dir, picture).getPath(), "", "", false);
		    o = img;
		} else {
		    FigPolyline pl;
		    // For polylines, subtypes above 1 are closed; for splines, odd subtypes are closed.
		    boolean closed = type == 2 ? sub > 1 : sub % 2 == 1;
		    int x = sc(p[0], s), y = sc(p[1], s);
		    // Spline subtypes 0-1 give FigSpline, 2-3 FigNormalXSpline, and 4 or above
		    // FigBezierXSpline.
		    if (type == 2) pl = new FigPolyline(x, y, closed, a, canvas.getTrafo());
		    else if (sub < 2) pl = new FigSpline(x, y, closed, a, canvas.getTrafo());
		    else if (sub < 4) pl = new FigNormalXSpline(x, y, closed, a, canvas.getTrafo());
		    else pl = new FigBezierXSpline(x, y, closed, a, canvas.getTrafo());
		    // The first point went to the constructor; the rest are appended in order.
		    for (int i = 1; i < n; i++) pl.appendPoint(new Point(sc(p[2 * i], s), sc(p[2 * i + 1], s)));
		    o = pl;
		}
	    } else if (type == 4) {
		int sub = (int) num(), color = (int) num(), depth = (int) num();
		num();
		int font = (int) num();
		double size = num(), angle = num();
		int flags = (int) num();
		num();
		num();
		int x = (int) num(), y = (int) num();
		a.textAlign = sub;
		a.setLineColor(color);
		a.currentLayer = depth;
		// The font number is kept only when the flag bit with value 4 is set; otherwise font 0 is
		// used.
		a.fontIndex = (flags & 4) != 0 ? font : 0;
		a.fontSize = (int) Math.round(size);
		// The string is the rest of the current line after the y token.
		FigText text = new FigText(new Point(sc(x, s), sc(y, s)), decodeText(), a, canvas.getTrafo());
		text.setAngle(-angle);
		o = text;
	    } else if (type == 5) {
		// Arc fields and their arrow lines are consumed, but o stays null, so nothing is added.
		int[] v = nums(21);
		setArrows(a, v[11], v[12], s);
	    } else if (type == 6) {
		// The four bounding-box values are skipped.
		nums(4);
		FigCompound c = new FigCompound();
		c.setTrafo(canvas.getTrafo());
		compounds.push(c);
	    } else if (type == -6) {
		// A -6 with no open compound throws EmptyStackException, ending the parse.
		o = (FigObject) compounds.pop();
	    } else {
		// An unknown code ends parsing; objects already collected in top are kept.
		throw new Exception("unknown object code " + code);
	    }
	    if (o != null) {
		if (compounds.isEmpty()) top.addElement(o);
		else ((FigCompound) compounds.peek()).fastAddMember(o);
	    }
	}
    }

    /** sets the attributes from the common fields line_style, thickness,
	pen_color, fill_color, depth, pen_style, area_fill at v[from...] */
    protected void setAttribs(FigAttribs a, int[] v, int from) {
	// With from = 1 these are thickness, pen colour, fill colour, depth and area fill; pen style
	// at from+5 is skipped.
	a.lineWidth = v[from + 1];
	a.setLineColor(v[from + 2]);
	a.setFillColor(v[from + 3]);
	a.currentLayer = v[from + 4];
	a.fillStyle = v[from + 6];
    }

    /** reads the arrow lines: type, style, thickness, width, height */
    protected void setArrows(FigAttribs a, int forward, int backward, double s) throws Exception {
	// Forward lines come first, then backward lines. Each one overwrites the same fields, so with
	// both arrows present the backward values remain.
	for (int i = 0; i < forward + backward; i++) {
	    int type = (int) num();
	    num();
	    // Thickness is only rounded, while width and length are scaled to world units.
	    a.arrowLineWidth = (int) Math.round(num());
	    a.arrowWidth = num() * s;
	    a.arrowLength = num() * s;
	    a.arrowStyle = type;
	}
	// forward=1 and backward=0 give FORWARD_ARROW | NO_ARROW.
	a.arrowMode = (forward != 0 ? FigAttribs.FORWARD_ARROW : FigAttribs.NO_ARROW) | (backward != 0 ? FigAttribs.BACKWARD_ARROW : FigAttribs.NO_ARROW);
    }

    /** the rest of the line up to \001, with its octal escapes */
    protected String decodeText() throws Exception {
	// Starts one character after the y token, skipping its separating space.
	String raw = line.substring(Math.min(line.length(), pos + 1));
	pos = line.length();
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < raw.length(); i++) {
	    char c = raw.charAt(i);
	    // A three-digit octal escape becomes one character; \001 ends the text, so "ab\001" gives
	    // "ab".
	    if (c == '\\' && i + 3 < raw.length() && raw.substring(i + 1, i + 4).matches("[0-7]{3}")) {
		c = (char) Integer.parseInt(raw.substring(i + 1, i + 4), 8);
		i += 3;
		if (c == 1) break;
	    } else if (c == '\\' && i + 1 < raw.length()) {
		// Any other backslash takes the next character literally: "\\" yields "\".
		c = raw.charAt(++i);
	    }
	    b.append(c);
	}
	return b.toString();
    }

    /**
     * With scale 2 (a 1200 per inch file), 150 becomes 300.
     */
    protected static int sc(double v, double s) { return (int) Math.round(v * s); }

    public static void main(String[] args) {
	JModularEditor editor = new JModularEditor();
	// The optional first argument is read as a FIG file, replacing the empty drawing.
	if (args.length > 0) editor.doParseFile(args[0], false);
    }
}
