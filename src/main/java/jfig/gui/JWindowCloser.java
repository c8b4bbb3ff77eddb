package jfig.gui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** closes its window when the user closes it; exits the program when asked to */
public class JWindowCloser extends WindowAdapter {

    protected Window window;
    protected boolean exit;

    public JWindowCloser(Window w, boolean exit) {
	this.window = w;
	this.exit = exit;
    }

    public void windowClosing(WindowEvent e) {
	window.setVisible(false);
	window.dispose();
	if (exit) System.exit(0);
    }
}
