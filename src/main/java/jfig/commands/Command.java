package jfig.commands;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigCanvasEvent;
import jfig.objects.FigObject;

/** base of the editor's commands: a command receives the mouse presses on
    the canvas, executes itself when complete and can be undone. */
public abstract class Command {

    protected FigBasicEditor editor;
    protected FigCanvas objectCanvas;
    protected boolean ready;

    public Command(FigBasicEditor editor, FigCanvas objectCanvas) {
	this.editor = editor;
	this.objectCanvas = objectCanvas;
    }

    /** show s in the editor's status line */
    public void statusMessage(String s) { editor.showStatusMessage(s); }

    /** print s on the console */
    public void message(String s) { System.out.println(s); }

    /** the command is ready: the editor goes on */
    public void notifyEditor() { editor.commandReady(this); }

    public boolean isReady() { return ready; }

    public abstract void mousePressed(FigCanvasEvent e);

    public abstract void execute();

    public abstract void undo();

    /** called when the user leaves the unfinished command */
    public void cancel() {
	objectCanvas.changeRubberbandMode(1);
	objectCanvas.doFullRedraw();
    }

    public abstract FigObject[] getModifiedObjects();

    public abstract String getDescription();
}
