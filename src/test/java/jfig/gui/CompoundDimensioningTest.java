/*
 * Drives the Compound and Dimensioning commands through simulated menu picks and clicks. It also
 * calls CreateDimensioningCommand directly to check the objects it builds, and checks a compound's
 * joint box and trafo. The units setting lives in the static SetupManager table shared by all
 * tests, so the @After step resets it to mm.
 */
package jfig.gui;

import static jfig.gui.TestHelper.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import jfig.canvas.FigTrafo2D;
import jfig.commands.CreateDimensioningCommand;
import jfig.objects.FigAttribs;
import jfig.objects.FigCompound;
import jfig.objects.FigEllipse;
import jfig.objects.FigPolyline;
import jfig.objects.FigText;
import jfig.utils.SetupManager;

/** jobs 8 and 9: compound and dimensioning */
public class CompoundDimensioningTest {

    static final String UNITS = "jfig.commands.CreateDimensioningCommand.units";

    /**
     * Runs after each test, even one that fails midway, so a cm or in setting cannot leak into the
     * millimetre expectations of later tests.
     */
    @After public void reset() { SetupManager.setProperty(UNITS, "mm"); }

    @Test public void taggedObjectsAndRegionBecomeOneCompoundAndUndoGivesThemBack() {
	JModularEditor ed = editor();
	menu(ed, "Circle");
	click(ed, 100, 100, L);
	click(ed, 130, 100, L);
	click(ed, 200, 100, L);
	click(ed, 220, 100, L);
	menu(ed, "Polygon");
	click(ed, 300, 80, L);
	click(ed, 360, 80, L);
	click(ed, 330, 130, M);
	Vector before = objects(ed);
	menu(ed, "Compound");
	// The first circle is centred at 100,100 with a 30-pixel radius, so this click lands on its
	// left edge and tags it.
	click(ed, 70, 100, L);
	// This click tags the second circle at its lower edge, the next untags it and the third tags
	// it again: an odd number of clicks leaves it tagged.
	click(ed, 200, 120, L);
	click(ed, 200, 120, L);   // untags it again
	click(ed, 200, 120, L);
	click(ed, 500, 500, L);   // nothing there
	// The corners 280,60 and 380,140 span a region that encloses all three polygon points.
	click(ed, 280, 60, M);
	click(ed, 380, 140, L);
	click(ed, 600, 600, R);
	assertEquals(1, objects(ed).size());
	FigCompound c = (FigCompound) last(ed);
	assertEquals(3, c.getMembers().size());
	assertTrue(c.getMembers().containsAll(before));
	// One Undo dissolves the compound and puts its three members back into the object list.
	menu(ed, "Undo");
	assertEquals(3, objects(ed).size());
	assertTrue(objects(ed).containsAll(before));
	dispose(ed);
    }

    @Test public void dimensioningFromTheEditorMeasuresInMillimetres() {
	JModularEditor ed = editor();
	menu(ed, "Dimensioning");
	click(ed, 100, 250, L);
	click(ed, 395, 250, L);
	FigCompound c = (FigCompound) last(ed);
	// The clicks are 295 pixels apart, which is 9440 units at 32 units a pixel; at 2400/25.4 units
	// a millimetre that makes 99.906, shown with two decimals.
	assertEquals("99.91", ((FigText) c.getMembers().elementAt(0)).getText());
	assertEquals(200, ((FigPolyline) c.getMembers().elementAt(1)).getLayer());
	dispose(ed);
    }

    static Vector dim(int x, int y) {
	// Measures from the fixed start 1000,1000 to an offset given in drawing units and returns the
	// members, with the text first.
	return CreateDimensioningCommand.createDimensioning(new Point(1000, 1000), new Point(1000 + x, 1000 + y), new FigTrafo2D()).getMembers();
    }

    static String text(Vector members) { return ((FigText) members.elementAt(0)).getText(); }

    @Test public void longLineHasArrowsInsideAndMarkersShortLineArrowsOutside() {
	// 9449 units are 100 mm, long enough for both arrows inside the line, which gives four members
	// in all.
	Vector m = dim(9449, 0);
	assertEquals(4, m.size());
	assertEquals("100", text(m));
	assertEquals(FigAttribs.BOTH_ARROWS, ((FigPolyline) m.elementAt(1)).getAttributes().arrowMode);
	Point[] marker = ((FigPolyline) m.elementAt(3)).getPoints();
	// The marker at the far end stands vertically at x = 1000 + 9449.
	assertEquals(10449, marker[0].x);
	assertEquals(10449, marker[1].x);
	// 472 units are about 5 mm, too short for inside arrows. The main line gets none, and two
	// extra lines carry the arrows from outside, pointing at the ends 1000 and 1472.
	m = dim(472, 0);
	assertEquals(6, m.size());
	assertEquals(FigAttribs.NO_ARROW, ((FigPolyline) m.elementAt(1)).getAttributes().arrowMode);
	FigPolyline in1 = (FigPolyline) m.elementAt(2), in2 = (FigPolyline) m.elementAt(3);
	assertEquals(FigAttribs.FORWARD_ARROW, in1.getAttributes().arrowMode);
	assertEquals(new Point(1000, 1000), in1.getPoints()[1]);
	assertEquals(FigAttribs.BACKWARD_ARROW, in2.getAttributes().arrowMode);
	assertEquals(new Point(1472, 1000), in2.getPoints()[0]);
	assertTrue(in2.getPoints()[1].x > 1472);
    }

    @Test public void distanceTextKeepsItsHundredthsAndUnits() {
	// 1139 units are 12.054 mm, kept as 12.05, and 945 units are 10.001 mm, shown as "10" without
	// trailing zeros.
	assertEquals("12.05", text(dim(1139, 0)));
	assertEquals("10", text(dim(945, 0)));
	SetupManager.setProperty(UNITS, "cm");
	// In cm, 945 units are 1.0001 and show as "1"; in inches, 9449/2400 is 3.937 and shows as
	// 3.94.
	assertEquals("1", text(dim(945, 0)));
	SetupManager.setProperty(UNITS, "in");
	assertEquals("3.94", text(dim(9449, 0)));
    }

    @Test public void slantedTextRunsAlongTheLineAndStaysReadable() {
	int[][] d = { { 3000, -4000 }, { -3000, 4000 }, { 3000, 4000 }, { -3000, -4000 } };
	for (int i = 0; i < d.length; i++) {
	    double a = ((FigText) dim(d[i][0], d[i][1]).elementAt(0)).getAngle();
	    // For lines in all four quadrants, a positive cosine keeps the text upright and the
	    // tangent equals the slope dy/dx.
	    assertTrue(Math.cos(a) > 0);
	    assertEquals((double) d[i][1] / d[i][0], Math.tan(a), 1e-9);
	}
    }

    @Test public void compoundBoxJoinsItsMembersAndTheTrafoReachesThem() {
	FigCompound c = new FigCompound();
	FigEllipse e = new FigEllipse(new Point(1000, 1000), new Point(1500, 1200), new FigAttribs(), null);
	c.fastAddMember(e);
	c.addMember(new FigEllipse(new Point(3000, 3000), new Point(3100, 3100), new FigAttribs(), null));
	c.addMember(e);
	// Adding the same ellipse a second time leaves the count at two.
	assertEquals(2, c.getMembers().size());
	FigTrafo2D t = new FigTrafo2D();
	c.setTrafo(t);
	assertSame(t, e.getTrafo());
	// The box runs from 500,800 (the first centre minus its radii 500 and 200) to 3100,3100 (the
	// second centre plus its radius 100).
	assertEquals("FigBbox[500,800,3100,3100]", c.getBbox().toString());
    }
}
