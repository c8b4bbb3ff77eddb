/*
 * Drives the curve and polygon commands with simulated clicks and drags, then checks the class,
 * closure and points of each object made. GeometryManager's snapping is also checked on its own.
 * The X-spline switch sits in the shared SetupManager table, and the @After step sets it back to
 * true so a test that turns it off leaves later tests alone.
 */
package jfig.gui;

import static jfig.gui.TestHelper.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

import jfig.canvas.FigCanvas;
import jfig.objects.FigBezier;
import jfig.objects.FigBezierXSpline;
import jfig.objects.FigNormalXSpline;
import jfig.objects.FigPolyline;
import jfig.objects.FigSpline;
import jfig.utils.GeometryManager;
import jfig.utils.SetupManager;

/** jobs 4 to 7: closed spline, closed Bezier, polygon with the geometry mode, freehand line */
public class CurveTest {

    JModularEditor ed = editor();

    @After public void close() {
	SetupManager.setProperty("jfig.enableXSplines", "true");
	dispose(ed);
    }

    /**
     * Three left clicks followed by a closing middle click, or by a Shift-left click that the
     * commands take as a middle one, make a closed curve of four points.
     */
    FigPolyline fourPoints(String command, boolean middle) {
	menu(ed, command);
	click(ed, 100, 100, L);
	click(ed, 200, 100, L);
	click(ed, 200, 200, L);
	if (middle) click(ed, 100, 200, M); else shiftClick(ed, 100, 200);
	FigPolyline p = (FigPolyline) last(ed);
	assertTrue(p.isClosed());
	assertEquals(4, p.getPoints().length);
	return p;
    }

    @Test public void closedCurvesFollowTheXSplineSetting() {
	FigPolyline spline = fourPoints("Closed spline", true);
	FigPolyline bezier = fourPoints("Closed Bezier", false);
	assertSame(FigNormalXSpline.class, spline.getClass());
	assertSame(FigBezierXSpline.class, bezier.getClass());
	// the interpolating X-spline bulges out beyond its points, the approximating one stays inside
	assertTrue(spline.getBbox().getXl() < 3200 - 100);
	assertTrue(bezier.getBbox().getXl() > 3200 + 100);
	SetupManager.setProperty("jfig.enableXSplines", "false");
	assertSame(FigSpline.class, fourPoints("Closed spline", true).getClass());
	assertSame(FigBezier.class, fourPoints("Closed Bezier", true).getClass());
	menu(ed, "Closed spline");
	click(ed, 100, 100, L);
	click(ed, 200, 100, L);
	// The right click cancels the unfinished spline, so the count stays at the four curves made
	// above, and Undo removes the last of them.
	click(ed, 200, 200, R);
	assertEquals(4, objects(ed).size());
	menu(ed, "Undo");
	assertEquals(3, objects(ed).size());
    }

    @Test public void polygonClosesItselfAndCancels() {
	menu(ed, "Polygon");
	click(ed, 100, 100, L);
	click(ed, 200, 100, L);
	click(ed, 250, 150, L);
	click(ed, 200, 200, L);
	click(ed, 100, 200, M);
	FigPolyline p = (FigPolyline) last(ed);
	assertTrue(p.isClosed());
	// Four left clicks and the closing middle click give five points.
	assertEquals(5, p.getPoints().length);
	click(ed, 300, 300, L);
	// The right click drops the second polygon, and the middle click after it creates nothing.
	click(ed, 400, 300, R);
	click(ed, 400, 400, M);
	assertEquals(1, objects(ed).size());
    }

    @Test public void geometryModeHoldsPolygonAndRubberbandToAllowedAngles() {
	// Index 1 picks the horizontal-and-vertical mode, so the click at 210,120 lands at 210,100.
	ed.attribsButtonPanel.geometryChoice.setSelectedIndex(1);
	menu(ed, "Polygon");
	click(ed, 100, 100, L);
	click(ed, 210, 120, L);
	FigCanvas canvas = ed.getObjectCanvas();
	mouse(canvas, MouseEvent.MOUSE_MOVED, 230, 260, 0, false);
	// From 210,100 the cursor moved 20 across and 160 down, so the vertical direction wins and the
	// rubber band, in pixels, ends at 210,260.
	assertEquals(new Point(210, 260), canvas.getRubberbandEndPoint());
	click(ed, 230, 260, L);
	// This point snaps horizontally from 210,260 to 100,260, so the closing edge back to 100,100
	// is vertical too.
	click(ed, 100, 250, M);
	Point[] p = ((FigPolyline) last(ed)).getPoints();
	assertEquals(4, p.length);
	for (int i = 0; i < 4; i++) {
	    Point a = p[i], b = p[(i + 1) % 4];
	    assertTrue(a + " " + b, a.x == b.x || a.y == b.y);
	}
    }

    @Test public void freehandLineFollowsTheDraggedMouse() {
	menu(ed, "Freehand line");
	FigCanvas canvas = ed.getObjectCanvas();
	mouse(canvas, MouseEvent.MOUSE_PRESSED, 100, 100, L, false);
	// The press and five drags give six points; the fifth drag already reaches 150,125, where the
	// release happens.
	for (int i = 1; i <= 5; i++) mouse(canvas, MouseEvent.MOUSE_DRAGGED, 100 + 10 * i, 100 + i * i, L, false);
	mouse(canvas, MouseEvent.MOUSE_RELEASED, 150, 125, L, false);
	FigPolyline p = (FigPolyline) last(ed);
	assertFalse(p.isClosed());
	assertEquals(6, p.getPoints().length);
	assertEquals(new Point(150 * 32, 125 * 32), p.getPoints()[5]);
	// Once released, the line is finished, and a further drag adds no point.
	mouse(canvas, MouseEvent.MOUSE_DRAGGED, 300, 300, L, false);
	assertEquals(6, p.getPoints().length);
	menu(ed, "Undo");
	assertEquals(0, objects(ed).size());
    }

    @Test public void geometryManagerMovesPointsToTheNearestAllowedDirection() {
	GeometryManager g = new GeometryManager();
	Point o = new Point(1000, 1000);
	assertEquals(new Point(1300, 1100), g.getNearestAllowedPoint(o, new Point(1300, 1100)));
	g.setMode(1);
	assertEquals(new Point(1300, 1000), g.getNearestAllowedPoint(o, new Point(1300, 1100)));
	assertEquals(new Point(1000, 600), g.getNearestAllowedPoint(o, new Point(900, 600)));
	g.setMode(2);
	// With 45-degree steps, the offset 300,100 projects 300 horizontally and about 283 diagonally,
	// so horizontal wins. For 300,200 the diagonal's 353.6 wins and projects to 250,250.
	assertEquals(new Point(1300, 1000), g.getNearestAllowedPoint(o, new Point(1300, 1100)));
	assertEquals(new Point(1250, 1250), g.getNearestAllowedPoint(o, new Point(1300, 1200)));
	assertEquals(new Point(750, 1250), g.getNearestAllowedPoint(o, new Point(700, 1200)));
    }
}
