/*
 * Exercises the editor's PDF export dialog: the default output name, the refusal without a key,
 * the page size, and the depth order and fonts in the written PDF. It also covers the file chooser
 * and the landscape A4 fit. Tests that need output call writePdf, which skips the key check, and
 * read the file back with iText's PdfReader. Each test gets a fresh editor and temporary folder,
 * and @After disposes any export dialog before the editor.
 */
package jfig.gui;

import static jfig.gui.TestHelper.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;

import jfig.objects.FigAttribs;
import jfig.objects.FigObject;
import jfig.objects.FigPolyline;

/** job 13: PDF export; writePdf is the path behind the key check */
public class PdfExportTest {

    JModularEditor ed = editor();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After public void close() {
	// Disposes every export dialog, shown or hidden, so none carries over into the next test.
	for (Window w : Window.getWindows()) if (w instanceof JPdfExportOptionsDialog) w.dispose();
	dispose(ed);
    }

    /** the drawing copied to the temp folder under this name and read */
    String read(String name) throws Exception {
	File f = new File(tmp.getRoot(), name);
	// The drawing is read from the working directory and copied under the name the test picks,
	// since the expected PDF name depends on that name's suffix.
	Files.copy(new File("03-compound-depth-test.fig").toPath(), f.toPath());
	ed.doParseFile(f.getPath(), false);
	return f.getPath();
    }

    JPdfExportOptionsDialog exportDialog() {
	menu(ed, "Export PDF...");
	for (Window w : Window.getWindows())
	    if (w instanceof JPdfExportOptionsDialog && w.isShowing()) return (JPdfExportOptionsDialog) w;
	throw new AssertionError("no export dialog");
    }

    static JCheckBox checkBox(Container c) {
	for (Component x : c.getComponents()) {
	    JCheckBox b = x instanceof JCheckBox ? (JCheckBox) x : x instanceof Container ? checkBox((Container) x) : null;
	    if (b != null) return b;
	}
	return null;
    }

    /** the showing dialog of this title, waited for up to 5 s; null if none shows */
    static Dialog showingDialog(String title) throws InterruptedException {
	for (int i = 0; i < 100; i++) {
	    // Polls every 50 ms for up to 100 rounds, about 5 s, because the dialog opens on another
	    // thread.
	    Thread.sleep(50);
	    for (Window w : Window.getWindows())
		if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) return (Dialog) w;
	}
	return null;
    }

    Rectangle page(String file) throws Exception {
	PdfReader r = new PdfReader(file);
	Rectangle p = r.getPageSize(1);
	r.close();
	return p;
    }

    @Test public void exportMenuNamesThePdfAfterTheFigAndRefusesWithoutAKey() throws Exception {
	String fig = read("a.FIG");
	final JPdfExportOptionsDialog d = exportDialog();
	// The expected name replaces the last four characters, ".FIG" in capitals, with ".pdf".
	String pdf = fig.substring(0, fig.length() - 4) + ".pdf";
	assertEquals(pdf, d.getPdfFilename());
	// doExportNow shows a modal error and would block, so it runs on its own thread while this one
	// finds and closes the message.
	Thread t = new Thread() { public void run() { d.doExportNow(); } };
	t.start();
	Dialog error = showingDialog("Error");
	assertNotNull("no evaluation message", error);
	error.dispose();
	t.join(5000);
	assertFalse(t.isAlive());
	assertFalse(new File(pdf).exists());
    }

    @Test public void pageIsTheBoundingBoxAt003PointPerUnitPlus2mmASideWithTheBorder() throws Exception {
	read("b.fig");
	JPdfExportOptionsDialog d = exportDialog();
	String pdf = new File(tmp.getRoot(), "x.pdf").getPath();
	d.setFilename(pdf);
	d.writePdf();
	// the drawing's box is 2400..18000 x 2400..13200: 15600 x 10800 units
	Rectangle p = page(pdf);
	assertEquals(468 + 11.34, p.getWidth(), 0.01);
	assertEquals(324 + 11.34, p.getHeight(), 0.01);
	// The dialog's first check box turns the border off, so the second export fits the box
	// exactly.
	checkBox(d.getContentPane()).doClick();
	d.writePdf();
	p = page(pdf);
	assertEquals(468, p.getWidth(), 0.01);
	assertEquals(324, p.getHeight(), 0.01);
	// the objects have their canvas trafo back
	for (Object o : objects(ed)) assertSame(ed.getObjectCanvas().getTrafo(), ((FigObject) o).getTrafo());
    }

    /** a red box at depth 10, after it a blue one at depth 90, a Times, a Helvetica and a
	ZapfDingbats text, exported through writePdf, the path behind the key check */
    String exportDrawing() throws Exception {
	ed.doParseFile(write("2 2 0 0 0 4 10 -1 20 0.000 0 0 -1 0 0 5\n 0 0 1200 0 1200 1200 0 1200 0 0\n"
		+ "2 2 0 0 0 1 90 -1 20 0.000 0 0 -1 0 0 5\n 600 600 1800 600 1800 1800 600 1800 600 600\n"
		+ "4 0 0 50 -1 0 12 0.0000 4 135 900 0 2400 Times\\001\n"
		+ "4 0 0 50 -1 16 12 0.0000 4 135 900 0 2700 Helvetica\\001\n"
		+ "4 0 0 50 -1 34 12 0.0000 4 135 900 0 3000 a\\001\n", 1200), false);
	String pdf = new File(tmp.getRoot(), "order.pdf").getPath();
	JPdfExportOptionsDialog d = exportDialog();
	d.setFilename(pdf);
	d.writePdf();
	return pdf;
    }

    /** the PDF's streams and font names */
    static Vector pdfParts(String file) throws Exception {
	Vector v = new Vector();
	PdfReader r = new PdfReader(file);
	// Object numbers run from 1 to below the cross-reference size; number 0 heads the PDF free
	// list.
	for (int i = 1; i < r.getXrefSize(); i++) {
	    PdfObject o = r.getPdfObject(i);
	    // ISO-8859-1 maps each byte to one char, so binary glyph codes in the content streams
	    // survive for the string checks.
	    if (o instanceof PRStream) v.addElement(new String(PdfReader.getStreamBytes((PRStream) o), "ISO-8859-1"));
	    else if (o instanceof PdfDictionary && PdfName.FONT.equals(((PdfDictionary) o).get(PdfName.TYPE)))
		v.addElement("font " + ((PdfDictionary) o).get(PdfName.BASEFONT));
	    else if (o instanceof PdfDictionary && ((PdfDictionary) o).contains(PdfName.FONTFILE3))
		v.addElement("embedded " + ((PdfDictionary) o).get(PdfName.FONTNAME));
	}
	r.close();
	return v;
    }

    @Test public void pdfStacksTheObjectsByDepthAsTheCanvas() throws Exception {
	String pdf = exportDrawing();
	String content = null;
	for (Object o : pdfParts(pdf)) if (((String) o).contains(" rg")) content = (String) o;
	// "rg" sets the fill colour in a PDF content stream. The deeper blue box at 90 must be filled
	// before the red one at 10, as on the canvas.
	int blue = content.indexOf("0 0 1 rg"), red = content.indexOf("1 0 0 rg");
	assertTrue(content, blue >= 0 && red > blue);
    }

    @Test public void pdfTextsStandInTheFontsOfTheCanvasEmbedded() throws Exception {
	String pdf = exportDrawing();
	String fonts = pdfParts(pdf).toString();
	// The Times and Helvetica texts use the installed URW fonts, not the PDF base font Helvetica,
	// and the Times replacement is embedded.
	assertTrue(fonts, fonts.contains("font /NimbusRoman-Regular"));
	assertTrue(fonts, fonts.contains("font /NimbusSans-Regular"));
	assertFalse(fonts, fonts.contains("/Helvetica"));
	assertTrue(fonts, fonts.contains("embedded /NimbusRoman-Regular"));
	// the dingbat that the canvas draws for "a", by its glyph number
	int glyph = FontCache.getFontCache().getFont(34, 12).createGlyphVector(
		new FontRenderContext(null, true, true), "a").getGlyphCode(0);
	assertTrue(fonts, fonts.contains("(" + (char) (glyph >> 8) + (char) (glyph & 0xff) + ")Tj"));
    }

    @Test public void pdfNameOfANonFigNameAppendsPdf() throws Exception {
	String txt = read("a.txt");
	JPdfExportOptionsDialog d = exportDialog();
	// A name that does not end in .fig keeps its suffix and gets .pdf appended.
	assertEquals(txt + ".pdf", d.getPdfFilename());
    }

    @Test public void browseKeepsTheChosenDirectory() throws Exception {
	final JPdfExportOptionsDialog d = exportDialog();
	// The chooser is modal, so it opens later on the event thread, and the test finds it by its
	// title.
	SwingUtilities.invokeLater(new Runnable() { public void run() { d.doBrowseFilename(); }});
	JDialog chooser = (JDialog) showingDialog("Select output filename:");
	final JFileChooser c = (JFileChooser) chooser.getContentPane().getComponent(0);
	final File f = tmp.newFolder("out").toPath().resolve("b.pdf").toFile();
	SwingUtilities.invokeAndWait(new Runnable() { public void run() { c.setSelectedFile(f); c.approveSelection(); }});
	// An empty task run to completion on the event thread makes sure the dialog has handled the
	// approval before the name is checked.
	SwingUtilities.invokeAndWait(new Runnable() { public void run() { }});
	assertEquals(f.getPath(), d.getPdfFilename());
    }

    @Test public void fitToLandscapeA4StoresTheSmallerRatio() {
	// A line from 0,0 to 52346,17952 is about 2.9 times wider than high, so the width ratio is the
	// smaller one and becomes the magnification.
	FigPolyline l = new FigPolyline(0, 0, false, new FigAttribs(), ed.getObjectCanvas().getTrafo());
	l.appendPoint(new Point(52346, 17952));
	ed.insertIntoObjectList(l);
	JPdfExportOptionsDialog d = exportDialog();
	d.fitToLandscapeA4();
	assertEquals(0.5, d.getMagnification(), 1e-9);
    }
}
