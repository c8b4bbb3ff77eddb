/*
 * Maps FIG colour indices to AWT colours. Indices inside the built-in table come from it; any
 * other index comes from the user colours a drawing registers, with black as the fallback. Colour
 * names or numbers are mapped back to indices.
 */
package jfig.gui;

import java.awt.Color;
import java.util.Hashtable;

/** the FIG colours: 0 black ... 7 white ... 31, then the user colours
    that a drawing defines */
public class ColorCache {

    public static final int BLACK = 0, WHITE = 7;

    public static final String[] names = { "black", "blue", "green", "cyan", "red", "magenta", "yellow", "white" };

    protected static final int[] rgb = {
	0x000000, 0x0000ff, 0x00ff00, 0x00ffff, 0xff0000, 0xff00ff, 0xffff00, 0xffffff,
	0x000090, 0x0000b0, 0x0000d0, 0x87ceff, 0x009000, 0x00b000, 0x00d000, 0x009090,
	0x00b0b0, 0x00d0d0, 0x900000, 0xb00000, 0xd00000, 0x900090, 0xb000b0, 0xd000d0,
	0x803000, 0xa04000, 0xc06000, 0xff8080, 0xffa0a0, 0xffc0c0, 0xffe0e0, 0xffd700 };

    /**
     * Static, so user colours are shared by every drawing; a later setUserColor for the same index
     * replaces the earlier one.
     */
    protected static Hashtable userColors = new Hashtable();

    public static Color getColor(int index) {
	// Each call creates a new Color for a table index; user colours are returned as they were
	// stored.
	if (index >= 0 && index < rgb.length) return new Color(rgb[index]);
	Color c = (Color) userColors.get(new Integer(index));
	return c != null ? c : Color.black;
    }

    public static void setUserColor(int index, Color c) { userColors.put(new Integer(index), c); }

    /** the index of a colour name or number; black when unknown */
    public static int getIndex(String name) {
	// Names are checked first, ignoring case, so "Red" gives 4.
	for (int i = 0; i < names.length; i++)
	    if (names[i].equalsIgnoreCase(name)) return i;
	try {
	    // Any other number maps to itself, with no range check: "40" gives 40.
	    return Integer.parseInt(name);
	} catch (NumberFormatException e) {
	    return BLACK;
	}
    }
}
