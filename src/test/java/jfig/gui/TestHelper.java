package jfig.gui;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import jfig.objects.FigObject;

/** drives the editor as a user does: menu items and mouse presses on the canvas */
public class TestHelper {

    public static final int L = MouseEvent.BUTTON1, M = MouseEvent.BUTTON2, R = MouseEvent.BUTTON3;

    public static JModularEditor editor() {
	JModularEditor ed = new JModularEditor();
	ed.getFrame().setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
	return ed;
    }

    /** clicks the menu item with this label */
    public static void menu(JModularEditor ed, String label) {
	JMenuBar bar = ed.getFrame().getJMenuBar();
	for (int i = 0; i < bar.getMenuCount(); i++) {
	    JMenu m = bar.getMenu(i);
	    for (int j = 0; j < m.getItemCount(); j++) {
		JMenuItem item = m.getItem(j);
		if (item.getText().equals(label)) {
		    item.doClick();
		    return;
		}
	    }
	}
	throw new IllegalArgumentException("no menu item " + label);
    }

    public static void mouse(Component c, int id, int x, int y, int button, boolean shift) {
	int mods = (shift ? InputEvent.SHIFT_DOWN_MASK : 0) | (button == 0 ? 0 : InputEvent.getMaskForButton(button));
	c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, id == MouseEvent.MOUSE_DRAGGED ? 0 : button));
    }

    /** a press of the button at screen point x,y of the canvas */
    public static void click(JModularEditor ed, int x, int y, int button) {
	mouse(ed.getObjectCanvas(), MouseEvent.MOUSE_PRESSED, x, y, button, false);
    }

    public static void shiftClick(JModularEditor ed, int x, int y) {
	mouse(ed.getObjectCanvas(), MouseEvent.MOUSE_PRESSED, x, y, L, true);
    }

    /** the drawing's top-level objects in the order they were read or created */
    public static Vector objects(JModularEditor ed) { return new Vector(ed.objects); }

    public static FigObject last(JModularEditor ed) {
	Vector v = objects(ed);
	return (FigObject) v.lastElement();
    }

    /** a temporary FIG 3.2 file of these objects at this resolution */
    public static String write(String body, int resolution) throws Exception {
	File f = File.createTempFile("reader", ".fig");
	f.deleteOnExit();
	FileWriter w = new FileWriter(f);
	w.write("#FIG 3.2\nLandscape\nCenter\nInches\nLetter\n100.00\nSingle\n-2\n# comment\n" + resolution + " 2\n" + body);
	w.close();
	return f.getPath();
    }

    public static void dispose(JModularEditor ed) { ed.getFrame().dispose(); }
}
