package jfig.commands;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigCanvasEvent;
import jfig.gui.ColorCache;
import jfig.gui.CreateImageDialog;
import jfig.objects.FigAttribs;
import jfig.objects.FigImage;
import jfig.objects.FigObject;
import jfig.utils.MouseMapper;
import jfig.utils.SetupManager;

/** CreateImageCommand creates an image object (by loading an existing image file)
    in three steps:
    1st Step: draw a rectangle on the canvas,
    2nd Step: choose a filename in a file dialog,
    3rd Step: adjust image options like paper layer replacement and
	      aspect ratio correction.
<pre>
    Left click: 1st image corner
    Left click: 2nd image corner
    Browse: Image filename (opens file dialog)
    Load Image: reload image from filename and update image options
    OK: insert image
</pre>
*/
public class CreateImageCommand extends Command implements ActionListener, 
							   ItemListener, 
							   WindowListener 
{
    
    // 
    // "static" attributes are persisted across multiple Command instances!
    //
    protected static FileDialog fileDialog=null;
    protected static Frame frame=null;

    // object state:
    protected int n_points;
    protected FigObject imageObject;
    protected FigAttribs attribs;
    protected Image image;
    protected Point P1,P2;
    protected String filename=".gif";
    protected CreateImageDialog imageOptionsDialog;

    /** After the image is created, only one image object will be modified
	by the command. */
    public FigObject[] getModifiedObjects() {
	FigObject modObjects[] = new FigObject[1];
	modObjects[0]=imageObject;
	return modObjects;
    }

    /** Set the parent frame for the file dialog. If none is set, a dummy
     * frame is created when the file dialog is first needed.
     */
    public void setFrame(Frame f) { frame = f; }

    public void execute() {
	if (imageObject==null) return;

	// add image object to object list
	editor.insertIntoObjectList(imageObject);
	editor.deleteTmpObject(imageObject);
	editor.getUndoStack().push(this);
	objectCanvas.doFullRedraw();
    }

    public void undo() {
	if (imageObject!=null) {
	    editor.deleteFromObjectList(imageObject);
	    objectCanvas.doFullRedraw();
	}
    }

    /** the user leaves the command: the dialog and the unfinished image go */
    public void cancel() {
	if (imageOptionsDialog!=null) imageOptionsDialog.setVisible(false);
	if (imageObject!=null) editor.deleteTmpObject(imageObject);
	super.cancel();
    }

    public void mousePressed(FigCanvasEvent e) {
	Point worldP = e.getWorldCoordinatePoint();
	Point screenP= e.getScreenCoordinatePoint();
	if (n_points==0) {
	    // 1st click: set first image corner
	    P1 = new Point(worldP);
	    objectCanvas.setRubberbandBasePoint(screenP);
	    objectCanvas.changeRubberbandMode(4);
	    objectCanvas.doSimpleRedraw();
	    statusMessage("L: opposite image object corner, R: cancel");
	    n_points++;
	}
	else {
	    if (MouseMapper.isMiddleClick(e)) {
		// just ignore the click
	    }
	    else if (MouseMapper.isRightClick(e)) {
		// cancel
		n_points = 0;
		if (imageObject!=null) editor.deleteTmpObject(imageObject);
		imageObject=null;
		objectCanvas.changeRubberbandMode(1);
		objectCanvas.doFullRedraw();
		statusMessage("L: first image object corner");
	    }
	    else if (n_points==1) {
		P2 = new Point(worldP);
		// sort coordinates
		if (P1.x>P2.x) { int t=P2.x; P2.x=P1.x; P1.x=t; }
		if (P1.y>P2.y) { int t=P2.y; P2.y=P1.y; P1.y=t; }
		objectCanvas.changeRubberbandMode(1);

		Point[] corners = new Point[2];
		corners[0]=P1;
		corners[1]=P2;
		imageObject = new FigImage();
		imageObject.setAttributes(editor.getCurrentAttribs().getClone());
		imageObject.setTrafo(objectCanvas.getTrafo());
		imageObject.setPoints(corners);
		imageObject.setObjectPainter(objectCanvas);

		editor.addTmpObject(imageObject);
		// show imageOptionsDialog:
		showImageOptionsDialog();
		n_points++;
	    }
	    else {
		statusMessage("Please select the image options first!");
	    }
	}
    }

    private void showImageOptionsDialog() {
	if (imageOptionsDialog==null) {
	    imageOptionsDialog = new CreateImageDialog();
	    imageOptionsDialog.setActionListener(this);
	    imageOptionsDialog.setItemListener(this);
	    imageOptionsDialog.addWindowListener(this);
	}
	imageOptionsDialog.setFilename(filename);
	showImageSizeInches();
	imageOptionsDialog.setVisible(true);
	imageOptionsDialog.toFront();
    }

    private void showImageSizeInches() {
	if (imageOptionsDialog==null) return;
	int lrX = P2.x - P1.x;
	int lrY = P2.y - P1.y;
	imageOptionsDialog.showSize(new Dimension(lrX,lrY));
    }

    public void windowClosing(WindowEvent e) {
	message("-#- Canceled!");
	imageOptionsDialog.setVisible(false);
	editor.deleteTmpObject(imageObject);
	ready=true;
	notifyEditor();
    }

    public void windowOpened(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }

    public void actionPerformed(ActionEvent e) {
	if (e.getSource() instanceof Button) {
	    // fired by a dialog button
	    String cmd=e.getActionCommand();
	    if (cmd.equals("Cancel")) {
		message("-#- Canceled!");
		imageOptionsDialog.setVisible(false);
		editor.deleteTmpObject(imageObject);
		ready=true;
		notifyEditor();
	    }
	    else if (cmd.equals("OK")) {
		imageOptionsDialog.setVisible(false);
		loadImage();
		execute();
		ready=true;
		notifyEditor();
	    }
	    else if (cmd.equals("Load Image")) {
		loadImage();
	    }
	    else if (cmd.equals("Browse")) {
		// filename dialog
		// open new frame for file dialog
		if (frame==null) {
		    frame = new Frame("dummy frame");
		    frame.setSize(new Dimension(50,50));
		    frame.show();
		}
		if (fileDialog==null) {
		    fileDialog = new FileDialog(frame);
		    fileDialog.setFile(filename);
		}
		// set current directory (as stored by the SetupManager)
		String currentDir = SetupManager.getProperty("jfig.gui.CurrentCreateImageDirectory",null);
		if (currentDir!=null) {
		    fileDialog.setDirectory(currentDir);
		}
		fileDialog.show();
		if ((filename = fileDialog.getFile())!=null) {
		    String dirName=fileDialog.getDirectory();
		    imageOptionsDialog.setFilename(dirName+filename);
		    // remember directory
		    SetupManager.setProperty("jfig.gui.CurrentCreateImageDirectory",dirName);
		}
		imageOptionsDialog.toFront();
	    }
	    else {
		message("-E- Unknown event source: "+e);
	    }
	}
    }

    public void itemStateChanged(ItemEvent e) {
	// never mind what was changed, simply update properties
	// of the currently loaded image
	if (imageObject==null) 
	    return;
	((FigImage)imageObject).updateAspectRatio(getAspectRatio());
	editor.doRedraw();
    }

    /** map the aspect ratio choice of the dialog to the FigImage mode */
    private int getAspectRatio() {
	int ratioMode=0;
	String text = imageOptionsDialog.getAspectRatio();
	if (text.equals("fit to selected width"))
	    ratioMode=FigImage.FIT_WIDTH;
	else if (text.equals("fit to selected height"))
	    ratioMode=FigImage.FIT_HEIGHT;
	else
	    ratioMode=FigImage.KEEP_BOX;
	return ratioMode;
    }


    /** load image from new or modified filename */
    private void loadImage() {
	// setup and load an image object
	FigImage obj = new FigImage(P1.x, P1.y, // first box corner
				    P2.x, P2.y, // second box corner
				    editor.getCurrentAttribs().getClone(),
				    objectCanvas.getTrafo(),
				    null);//objectPainter
				    
	filename = imageOptionsDialog.getFilename();
	obj.setImageAndFilename(filename, "", "", false); // loadNow=false
	obj.setObjectPainter(objectCanvas);
	obj.updateAspectRatio(getAspectRatio());
	if (imageOptionsDialog.getLayerCorrectionState()) {
	    // replace (white) paper layer
	    // by increasing depth of selected layer by 10
	    // and assign white color to the image object
	    FigAttribs a = obj.getAttributes();
	    a.currentLayer+=10;
	    a.fig_line_color=ColorCache.WHITE;
	    a.lineColor=Color.white;
	}
	// remove old image object
	editor.deleteTmpObject(imageObject);
	// use newly created image object instead
	imageObject = obj;
	editor.addTmpObject(imageObject);
	editor.doRedraw();
    }

    public String getDescription() { return "create image"; }

    public String toString() { return "jfig.commands.CreateImageCommand[]"; }

    public CreateImageCommand(FigBasicEditor _editor, FigCanvas _objectCanvas) { 
	super(_editor,_objectCanvas);
	statusMessage("L: first image object corner");
	_editor.hideAllObjectCorners();
	_objectCanvas.changeRubberbandMode(1);
	n_points=0;
	ready=false;
    }
}
