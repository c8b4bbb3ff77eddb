/*
 * Reads FIG files into the editor and drives its layer manager, checking the results through the
 * object list and through pixels painted on the canvas. Each test gets a fresh editor from
 * TestHelper and disposes of its frame afterwards. FIG bodies are written to temporary files at a
 * chosen resolution, so coordinates arrive scaled into the editor's world units. Rendering is
 * checked by painting the canvas into an off-screen image and sampling one pixel.
 */
package jfig.gui;

import static jfig.gui.TestHelper.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import jfig.objects.FigBezierXSpline;
import jfig.objects.FigCompound;
import jfig.objects.FigEllipse;
import jfig.objects.FigImage;
import jfig.objects.FigNormalXSpline;
import jfig.objects.FigObject;
import jfig.objects.FigPolyline;
import jfig.objects.FigSpline;
import jfig.objects.FigText;

/** jobs 1 and 12: reading FIG files, and the layer manager */
public class ReaderLayerTest {

    /**
     * A new editor for each test method, since JUnit builds a new instance of the class per test.
     */
    JModularEditor ed = editor();

    @After public void close() { dispose(ed); }

    @Test public void readsEveryKindScaledToTheWorld() throws Exception {
	// At resolution 600 every coordinate is multiplied by 4 (for example 1800 becomes 7200), and
	// colour 32 takes the user colour defined on the first line.
	ed.doParseFile(write("0 32 #ff8000\n"
	    + "1 1 0 2 32 7 40 -1 -1 0.000 1 0.0000 1800 1800 1200 600 1800 1800 3000 2400\n"
	    + "2 2 0 1 1 3 60 -1 20 0.000 0 0 -1 0 0 5\n 600 0 900 0 900 300 600 300 600 0\n"
	    + "2 1 0 3 0 7 50 -1 -1 0.000 0 0 -1 1 0 2\n 1 1 1.00 90.00 180.00\n 0 0 30 0\n"
	    + "2 5 0 1 0 -1 50 -1 -1 0.000 0 0 -1 0 0 5\n 0 pic.png\n 0 0 60 0 60 60 0 60 0 0\n"
	    + "3 1 0 1 2 7 50 -1 -1 0.000 0 0 0 3\n 0 0 60 0 60 60\n 1 1 1\n"
	    + "3 2 0 1 2 7 50 -1 -1 0.000 0 0 0 3\n 0 0 60 0 60 60\n 0 -1 0\n"
	    + "3 5 0 1 2 7 50 -1 -1 0.000 0 0 0 3\n 0 0 60 0 60 60\n 1 1 1\n"
	    + "5 1 0 1 0 7 50 -1 -1 0.000 0 0 0 0 3000.000 7500.000 2400 7500 3000 6900 3600 7500\n"
	    + "4 1 4 30 -1 18 14 0.5236 4 195 1500 600 780 a \\101 text\\001\n"
	    + "6 0 0 100 100\n1 3 0 1 0 6 70 -1 20 0.000 1 0.0000 96 72 6 6 96 72 102 72\n"
	    + "2 1 0 1 0 7 20 -1 -1 0.000 0 0 -1 0 0 2\n 0 0 12 6\n-6\n", 600), false);
	Vector o = objects(ed);
	// The expected class of each object read, in file order.
	Class[] kinds = { FigEllipse.class, FigPolyline.class, FigPolyline.class, FigImage.class, FigSpline.class,
			  FigNormalXSpline.class, FigBezierXSpline.class, FigText.class, FigCompound.class };
	assertEquals(kinds.length, o.size());
	for (int i = 0; i < kinds.length; i++) assertSame(kinds[i], o.elementAt(i).getClass());
	FigEllipse e = (FigEllipse) o.elementAt(0);
	assertEquals(new Point(7200, 7200), e.getPoints()[0]);
	assertEquals(4800, e.getRadiusX());
	assertEquals(new Color(0xff8000), e.getAttributes().lineColor);
	assertEquals(40, e.getLayer());
	FigPolyline box = (FigPolyline) o.elementAt(1);
	assertTrue(box.isClosed());
	assertEquals("FigBbox[2400,0,3600,1200]", box.getBbox().toString());
	// The arrow line after the polyline header gives arrowMode 1.
	assertEquals(1, ((FigPolyline) o.elementAt(2)).getAttributes().arrowMode);
	// The image name is resolved against the directory of the FIG file, which is the temporary
	// directory here.
	assertEquals(new File(System.getProperty("java.io.tmpdir"), "pic.png").getPath(), ((FigImage) o.elementAt(3)).getFilename());
	FigText t = (FigText) o.elementAt(7);
	// The octal escape becomes A, and the terminating escape is dropped from the text.
	assertEquals("a A text", t.getText());
	// The angle is stored with its sign flipped relative to the file.
	assertEquals(-0.5236, t.getAngle(), 1e-9);
	assertEquals(18, t.getAttributes().fontIndex);
	FigCompound c = (FigCompound) o.elementAt(8);
	assertEquals(2, c.getMembers().size());
	// The compound takes layer 20, the lower of its members' depths 70 and 20.
	assertEquals(20, c.getLayer());
	assertEquals(ed.getFilename(), ed.getFrame().getTitle().substring("jfig editor: ".length()));
    }

    /**
     * Maps a world point to screen pixels through the canvas transform, then samples the painted
     * canvas there.
     */
    int rgbAtWorld(int x, int y) {
	Point p = ed.getObjectCanvas().getTrafo().getScreenCoords(new Point(x, y));
	return rgbAt(p.x, p.y);
    }

    /** a FIG box with no line, of this fill colour, depth and area fill, 600 units square at x */
    static String box(int color, int depth, int fill, int x) {
	return "2 2 0 0 0 " + color + " " + depth + " -1 " + fill + " 0.000 0 0 -1 0 0 5\n " + x + " 0 " + (x + 600) + " 0 "
	    + (x + 600) + " 600 " + x + " 600 " + x + " 0\n";
    }

    @Test public void ellipseTurnsCounterClockwiseAndAreaFillsShadeAndTint() throws Exception {
	// At resolution 1200 the factor is 2, so the ellipse centre 13600,8000 lands at 27200,16000
	// and each 600-unit box spans 1200 world units starting at 2x.
	ed.doParseFile(write("1 1 0 1 4 4 50 -1 20 0.000 1 0.7854 13600 8000 960 240 13600 8000 14560 8240\n"
	    + box(4, 60, 20, 0) + box(0, 40, 0, 300) + box(0, 40, 10, 1200) + box(4, 40, 10, 2400) + box(4, 40, 30, 3600), 1200), false);
	FigObject e = (FigObject) objects(ed).elementAt(0);
	// on the screen, the long axis runs up to the right
	assertTrue(e.contains(new Point(27200 + 1000, 16000 - 1000), 0));
	assertFalse(e.contains(new Point(27200 + 1000, 16000 + 1000), 0));
	// fill colour black, area fill 0: white, over the red box behind it
	assertEquals(0xff0000, rgbAtWorld(300, 600));
	assertEquals(0xffffff, rgbAtWorld(900, 600));
	// Black with area fill 10 paints grey 0x808080, red with fill 10 paints the darker 0x800000,
	// and red with fill 30 paints the lighter 0xff8080.
	assertEquals(0x808080, rgbAtWorld(3000, 600));
	assertEquals(0x800000, rgbAtWorld(5400, 600));
	assertEquals(0xff8080, rgbAtWorld(7800, 600));
    }

    @Test public void missingOrBrokenFileGivesAMessageNotACrash() throws Exception {
	ed.doParseFile("/no/such/file.fig", false);
	assertEquals(0, objects(ed).size());
	assertTrue(ed.statusLine.getText().startsWith("cannot read"));
	// The ellipse line parses, but the second line breaks at x; the ellipse read before the break
	// is kept and the status line reports the failure.
	ed.doParseFile(write("1 3 0 1 0 7 50 -1 -1 0.000 1 0.0000 0 0 60 60 0 0 60 0\n2 1 0 x\n", 1200), false);
	assertEquals(1, objects(ed).size());
	assertTrue(ed.statusLine.getText().startsWith("cannot read"));
    }

    /**
     * Paints the whole canvas at its current size into an RGB image; the mask drops the top byte
     * so the result compares directly with 0xRRGGBB constants.
     */
    int rgbAt(int x, int y) {
	Component c = ed.getObjectCanvas();
	BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
	c.paint(img.getGraphics());
	return img.getRGB(x, y) & 0xffffff;
    }

    @Test public void layerManagerListsHidesShowsAndSelectsLayers() {
	ed.doParseFile("03-compound-depth-test.fig", false);
	JLayerManager m = ed.layerManager;
	Component[] boxes = m.layersPanel.getComponents();
	int[] layers = { 10, 30, 50, 100 };
	assertEquals(layers.length, boxes.length);
	// One panel per distinct depth, in ascending order.
	for (int i = 0; i < layers.length; i++) assertEquals(layers[i], ((JLayerManager.OneLayerPanel) boxes[i]).getLayer());
	// the green polygon on layer 50
	assertEquals(0x00ff00, rgbAt(150, 330));
	m.doShowNoneLayers();
	assertEquals(0xffffff, rgbAt(150, 330));
	for (int i = 0; i < objects(ed).size(); i++) assertFalse(((FigObject) objects(ed).elementAt(i)).isVisible());
	m.doShowAllLayers();
	assertEquals(0x00ff00, rgbAt(150, 330));
	m.setSelectedLayer(50, false);
	assertEquals(0xffffff, rgbAt(150, 330));
	// Inverting after hiding only layer 50 leaves layer 50 as the only one shown, so layer 10
	// becomes unselected.
	m.doShowInvertLayers();
	assertEquals(0x00ff00, rgbAt(150, 330));
	assertFalse(m.isSelectedLayer(10));
	((JLayerManager.OneLayerPanel) boxes[0]).actionPerformed(null);
	assertTrue(m.isSelectedLayer(10));
	assertEquals(10, ed.attribsButtonPanel.depthButton.getState());
	// reload lists every layer as shown, and shows it
	m.setSelectedLayer(50, false);
	m.doReloadLayers();
	assertEquals(0x00ff00, rgbAt(150, 330));
	menu(ed, "Circle");
	// The two presses set the circle's centre and its radius.
	click(ed, 500, 500, L);
	click(ed, 510, 500, L);
	// The new circle takes its layer from the depth button set above.
	assertEquals(10, last(ed).getLayer());
    }
}
