package jfig.utils;

import java.awt.Graphics2D;

import com.lowagie.text.Document;

import jfig.canvas.FigTrafo2D;
import jfig.objects.FigObject;

/** paints objects into the PDF graphics with the export trafo */
public class ItextPDFWriter {

    protected Graphics2D g2;
    protected FigTrafo2D trafo;
    protected FigTrafo2D origTrafo;

    public ItextPDFWriter(Document document, ItextFontMapper fontMapper, Graphics2D g2) {
	this.g2 = g2;
    }

    public void setTrafo(FigTrafo2D t) { trafo = t; }

    public void setOrigTrafo(FigTrafo2D t) { origTrafo = t; }

    /** paints o with the export trafo, then gives it back the canvas trafo */
    public void paintOneObject(FigObject o) {
	o.setTrafo(trafo);
	try {
	    o.paint(g2);
	} finally {
	    o.setTrafo(origTrafo);
	}
    }
}
