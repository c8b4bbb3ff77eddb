package jfig.commands;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Stack;

import jfig.canvas.FigCanvas;
import jfig.objects.FigAttribs;
import jfig.objects.FigObject;

/** the editor, as the commands, the layer manager and the export see it */
public interface FigBasicEditor {

    public void insertIntoObjectList(FigObject o);

    public void deleteFromObjectList(FigObject o);

    public void addTmpObject(FigObject o);

    public void deleteTmpObject(FigObject o);

    public Stack getUndoStack();

    public FigAttribs getCurrentAttribs();

    public void hideAllObjectCorners();

    public void showAllObjectCorners();

    public FigObject findObjectAt(Point world);

    public Enumeration getObjects();

    public void doRedraw();

    public String getFilename();

    public FigCanvas getObjectCanvas();

    public void showStatusMessage(String s);

    /** the command is ready: the editor goes on with a fresh one of its kind */
    public void commandReady(Command c);
}
