/*
 * Creates circles and ellipses through the editor's menus and clicks and checks their geometry,
 * layer and Undo. JUnit builds a new instance, and so a new editor, for each test, and the @After
 * step disposes it.
 */
package jfig.gui;

import static jfig.gui.TestHelper.*;
import static org.junit.Assert.*;

import java.awt.Point;

import org.junit.After;
import org.junit.Test;

import jfig.objects.FigEllipse;

/** jobs 2, 3 and 11: circle, ellipse and undo from the editor's menus */
public class CreateTest {

    JModularEditor ed = editor();

    @After public void close() { dispose(ed); }

    @Test public void circleFromCenterAndRadiusThenAnotherAndCancel() {
	menu(ed, "Circle");
	click(ed, 100, 100, L);
	assertEquals(6, ed.getObjectCanvas().getRubberbandMode());
	click(ed, 130, 110, L);
	FigEllipse c = (FigEllipse) last(ed);
	// 75 dpi on the screen, 2400 units per inch: 32 units a pixel
	assertEquals(new Point(3200, 3200), c.getPoints()[0]);
	assertEquals(30 * 32, c.getRadiusX());
	assertEquals(30 * 32, c.getRadiusY());
	assertEquals(50, c.getLayer());
	click(ed, 200, 200, L);
	click(ed, 200, 220, L);
	assertEquals(2, objects(ed).size());
	click(ed, 300, 300, L);
	// The right click cancels the third circle, and the left click after it only starts a new one,
	// so the count stays at two.
	click(ed, 320, 300, R);
	assertEquals(1, ed.getObjectCanvas().getRubberbandMode());
	click(ed, 330, 300, L);
	assertEquals(2, objects(ed).size());
    }

    @Test public void ellipseHasTwoRadii() {
	menu(ed, "Ellipse");
	click(ed, 100, 100, L);
	click(ed, 140, 120, L);
	FigEllipse e = (FigEllipse) last(ed);
	// The cursor moved 40 pixels across and 20 down, which gives radii of 1280 and 640 units.
	assertEquals(40 * 32, e.getRadiusX());
	assertEquals(20 * 32, e.getRadiusY());
    }

    @Test public void undoTakesBackOneCreationAPerUse() {
	menu(ed, "Circle");
	click(ed, 100, 100, L);
	click(ed, 110, 100, L);
	menu(ed, "Ellipse");
	click(ed, 200, 200, L);
	click(ed, 210, 220, L);
	assertEquals(2, objects(ed).size());
	menu(ed, "Undo");
	assertEquals(1, objects(ed).size());
	// The first Undo removes the ellipse, the latest creation, and leaves the circle, whose
	// 10-pixel radius is 320 units.
	assertEquals(10 * 32, ((FigEllipse) last(ed)).getRadiusY());
	menu(ed, "Undo");
	assertEquals(0, objects(ed).size());
    }
}
