/*
 * holds the attributes for new objects and reads them from a line of key=value tokens. Each colour
 * is kept both as its FIG number and as the resolved Color, and setLineColor and setFillColor keep
 * the two in step. getClone copies the fields one by one, so a clone can be changed without
 * touching the original's numbers.
 */
package jfig.objects;

import java.awt.Color;
import java.util.StringTokenizer;

import jfig.gui.ColorCache;
import jfig.gui.FontCache;

/** the attributes of a FigObject: layer (FIG depth), colours, line width,
    arrows and text settings. Sizes are in world units (2400 per inch). */
public class FigAttribs implements Cloneable {

    /**
     * world units per millimetre: 2400 / 25.4 = 94.488...
     */
    public static final double MM = 94.48818897637796;

    /**
     * the modes are bits: BOTH_ARROWS = FORWARD_ARROW | BACKWARD_ARROW, and FigPolyline tests each
     * bit on its own.
     */
    public static final int NO_ARROW = 0, FORWARD_ARROW = 1, BACKWARD_ARROW = 2, BOTH_ARROWS = 3;
    public static final int ALIGN_LEFT = 0, ALIGN_CENTER = 1, ALIGN_RIGHT = 2;

    public int currentLayer = 50;
    public int fig_line_color = 0;
    public Color lineColor = Color.black;
    public int fig_fill_color = ColorCache.WHITE;
    public Color fillColor = Color.white;
    public int fillStyle = -1;          // -1: not filled
    public int lineWidth = 1;           // in 1/80 inch
    public int arrowMode = NO_ARROW;
    public int arrowStyle = 0;          // 0: open arrow, else filled triangle
    /**
     * defaults of 1 mm width and 4 mm length, i.e. about 94 and 378 world units.
     */
    public double arrowWidth = 1.0 * MM;
    public double arrowLength = 4.0 * MM;
    public int arrowLineWidth = 1;
    public int fontIndex = 0;           // FIG PostScript font number
    public int fontSize = 12;           // points
    public int textAlign = ALIGN_LEFT;

    public FigAttribs getClone() {
	try {
	    return (FigAttribs) clone();
	} catch (CloneNotSupportedException e) {
	    // the class implements Cloneable, so clone does not throw here.
	    return null;
	}
    }

    public void setLineColor(int figColor) {
	fig_line_color = figColor;
	lineColor = ColorCache.getColor(figColor);
    }

    public void setFillColor(int figColor) {
	fig_fill_color = figColor;
	fillColor = ColorCache.getColor(figColor);
    }

    /** parses tokens like "layer=200 color=black linewidth=1 arrowsize=1.0,4.0,1
	arrowstyle=2 <-> font=SansSerif fontsize=10 textalign=center";
	arrowsize is width (mm), length (mm), line width. */
    public void parse(String s) {
	StringTokenizer st = new StringTokenizer(s);
	while (st.hasMoreTokens()) {
	    String t = st.nextToken();
	    int eq = t.indexOf('=');
	    String key = eq < 0 ? t : t.substring(0, eq);
	    // a token without '=' gets an empty value; only the arrow tokens need none, and for the
	    // others Integer.parseInt("") throws and is reported below.
	    String val = eq < 0 ? "" : t.substring(eq + 1);
	    try {
		if (key.equals("<->")) arrowMode = BOTH_ARROWS;
		else if (key.equals("->")) arrowMode = FORWARD_ARROW;
		else if (key.equals("<-")) arrowMode = BACKWARD_ARROW;
		else if (key.equals("layer")) currentLayer = Integer.parseInt(val);
		else if (key.equals("color")) setLineColor(ColorCache.getIndex(val));
		else if (key.equals("linewidth")) lineWidth = Integer.parseInt(val);
		else if (key.equals("arrowstyle")) arrowStyle = Integer.parseInt(val);
		else if (key.equals("arrowsize")) {
		    // "arrowsize=1.0,4.0,1" gives width 94.49, length 377.95 and line width 1; with fewer
		    // than three numbers the index throws, but the fields set before it keep their new
		    // values.
		    String[] v = val.split(",");
		    arrowWidth = Double.parseDouble(v[0]) * MM;
		    arrowLength = Double.parseDouble(v[1]) * MM;
		    arrowLineWidth = (int) Double.parseDouble(v[2]);
		}
		else if (key.equals("font")) fontIndex = FontCache.getFontIndex(val);
		else if (key.equals("fontsize")) fontSize = Integer.parseInt(val);
		else if (key.equals("textalign"))
		    textAlign = val.equals("center") ? ALIGN_CENTER : val.equals("right") ? ALIGN_RIGHT : ALIGN_LEFT;
		else System.err.println("-E- FigAttribs.parse: unknown token " + t);
	    } catch (Exception e) {
		// only this token is skipped; the ones before it keep their effect and parsing goes on
		// with the next.
		System.err.println("-E- FigAttribs.parse: illegal value in " + t);
	    }
	}
    }
}
