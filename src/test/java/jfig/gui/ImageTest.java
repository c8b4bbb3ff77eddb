/*
 * Places images through the editor's image dialog, then checks the canvas pixels, the inserted
 * object and FigImage's aspect modes. Each temp PNG is deleted when the JVM exits. The editor is
 * made only by the test that needs it, and @After disposes it only if it exists.
 */
package jfig.gui;

import static jfig.gui.TestHelper.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import jfig.objects.FigEllipse;
import jfig.objects.FigImage;

/** job 10: image objects through the editor's dialog, and the aspect modes */
public class ImageTest {

    JModularEditor ed;

    @After public void close() { if (ed != null) dispose(ed); }

    /** a red PNG of 200 x 100 pixels */
    static String png() throws Exception {
	BufferedImage b = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
	Graphics g = b.getGraphics();
	g.setColor(Color.red);
	g.fillRect(0, 0, 200, 100);
	File f = File.createTempFile("image", ".png");
	f.deleteOnExit();
	ImageIO.write(b, "png", f);
	return f.getPath();
    }

    static CreateImageDialog dialog() {
	Frame[] f = Frame.getFrames();
	for (int i = 0; i < f.length; i++)
	    if (f[i] instanceof CreateImageDialog && f[i].isVisible()) return (CreateImageDialog) f[i];
	return null;
    }

    /**
     * Sends the same action a click would, with the label as command, without the button having to
     * be on screen.
     */
    static void press(Button b) { b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())); }

    /** the canvas's colour at x,y */
    Color shot(int x, int y) {
	BufferedImage s = new BufferedImage(500, 400, BufferedImage.TYPE_INT_RGB);
	// Paints the canvas into an off-screen 500 x 400 image, so the colour is read without a screen
	// grab.
	ed.getObjectCanvas().paint(s.getGraphics());
	return new Color(s.getRGB(x, y));
    }

    @Test public void loadFitInsertOnPaperLayerUndoAndClose() throws Exception {
	ed = editor();
	String file = png();
	menu(ed, "Image");
	click(ed, 100, 100, L);
	click(ed, 300, 250, L);
	CreateImageDialog d = dialog();
	d.setFilename(file);
	press(d.loadButton);
	d.aspectChoice.select("fit to selected height");
	// Choice.select from code fires no ItemEvent, so the event is dispatched by hand for the
	// dialog to apply the mode.
	d.aspectChoice.dispatchEvent(new ItemEvent(d.aspectChoice, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.SELECTED));
	// 150 pixels high, so 300 wide
	assertEquals(Color.red, shot(390, 240));
	d.layerCorrectionCB.setState(true);
	press(d.okButton);
	assertFalse(d.isVisible());
	FigImage img = (FigImage) last(ed);
	assertEquals(new Point(400 * 32, 250 * 32), img.getPoints()[1]);
	// With layer correction the image goes to layer 60 instead of the editor's 50, and its line
	// colour is white.
	assertEquals(60, img.getLayer());
	assertEquals(ColorCache.WHITE, img.getAttributes().fig_line_color);
	// the editor's attributes stay as they were
	menu(ed, "Circle");
	click(ed, 450, 300, L);
	click(ed, 460, 300, L);
	FigEllipse c = (FigEllipse) last(ed);
	assertEquals(50, c.getLayer());
	assertEquals(Color.black, c.getAttributes().lineColor);
	menu(ed, "Undo");
	// The two Undos remove the circle and the image.
	menu(ed, "Undo");
	assertEquals(0, objects(ed).size());
	// closing the window leaves nothing behind
	menu(ed, "Image");
	click(ed, 100, 100, L);
	click(ed, 300, 250, L);
	d = dialog();
	d.setFilename(file);
	press(d.loadButton);
	assertEquals(Color.red, shot(200, 200));
	d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
	assertFalse(d.isVisible());
	// After the window closes, the preview is gone and no object has been inserted.
	assertEquals(Color.white, shot(200, 200));
	assertEquals(0, objects(ed).size());
    }

    /** a 2:1 picture in a square box of 2 inches */
    static FigImage image() throws Exception {
	FigImage img = new FigImage(4800, 2400, 0, 7200, null, null, null);
	img.setImageAndFilename(png(), "", "", false);
	return img;
    }

    @Test public void fitToSelectedWidthKeepsTheWidth() throws Exception {
	FigImage img = image();
	img.updateAspectRatio(13);
	// The box covers 0..4800 x 2400..7200. Keeping the width of 4800 gives the 2:1 picture a
	// height of 2400, so the far corner is 4800,4800.
	assertEquals(new Point(4800, 4800), img.getPoints()[1]);
    }

    @Test public void fitToSelectedHeightKeepsTheHeight() throws Exception {
	FigImage img = image();
	img.updateAspectRatio(14);
	// Keeping the height of 4800 gives a width of 9600, so the far corner is 9600,7200.
	assertEquals(new Point(9600, 7200), img.getPoints()[1]);
    }

    @Test public void asSelectedGoesBackToTheSelectedBox() throws Exception {
	FigImage img = image();
	img.updateAspectRatio(14);
	// After a fit has moved the corners, this mode restores the box the constructor was given.
	img.updateAspectRatio(15);
	assertEquals(new Point(0, 2400), img.getPoints()[0]);
	assertEquals(new Point(4800, 7200), img.getPoints()[1]);
    }
}
