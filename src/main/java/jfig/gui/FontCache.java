package jfig.gui;

import java.awt.Font;
import java.util.Hashtable;

import jfig.utils.SetupManager;

/** maps the 35 FIG (PostScript) fonts to installed Java fonts. The mapping
    is read from the settings, under the keys defaultFontMapping[i][0];
    the defaults are the metric-compatible URW fonts. */
public class FontCache {

    public static final String[] postscriptFontNames = {
	"Times-Roman", "Times-Italic", "Times-Bold", "Times-BoldItalic",
	"AvantGarde-Book", "AvantGarde-BookOblique", "AvantGarde-Demi", "AvantGarde-DemiOblique",
	"Bookman-Light", "Bookman-LightItalic", "Bookman-Demi", "Bookman-DemiItalic",
	"Courier", "Courier-Oblique", "Courier-Bold", "Courier-BoldOblique",
	"Helvetica", "Helvetica-Oblique", "Helvetica-Bold", "Helvetica-BoldOblique",
	"Helvetica-Narrow", "Helvetica-Narrow-Oblique", "Helvetica-Narrow-Bold", "Helvetica-Narrow-BoldOblique",
	"NewCenturySchlbk-Roman", "NewCenturySchlbk-Italic", "NewCenturySchlbk-Bold", "NewCenturySchlbk-BoldItalic",
	"Palatino-Roman", "Palatino-Italic", "Palatino-Bold", "Palatino-BoldItalic",
	"Symbol", "ZapfChancery-MediumItalic", "ZapfDingbats" };

    /** width in cm of "The quick brown fox jumps over the lazy dog." at 12 pt */
    public static final float[] postscriptFontMetrics = {
	7.842f, 7.702f, 8.291f, 7.938f, 9.221f, 9.221f, 9.271f, 9.271f, 9.381f, 9.169f, 10.050f, 10.168f,
	11.176f, 11.176f, 11.176f, 11.176f, 8.494f, 8.494f, 9.174f, 9.174f, 6.966f, 6.966f, 7.523f, 7.523f,
	8.836f, 8.733f, 9.995f, 9.741f, 8.619f, 7.725f, 8.902f, 8.534f, 9.015f, 6.739f, 11.958f };

    protected static final String[] urwFontNames = {
	"NimbusRoman-Regular", "NimbusRoman-Italic", "NimbusRoman-Bold", "NimbusRoman-BoldItalic",
	"URWGothic-Book", "URWGothic-BookOblique", "URWGothic-Demi", "URWGothic-DemiOblique",
	"URWBookman-Light", "URWBookman-LightItalic", "URWBookman-Demi", "URWBookman-DemiItalic",
	"NimbusMonoPS-Regular", "NimbusMonoPS-Italic", "NimbusMonoPS-Bold", "NimbusMonoPS-BoldItalic",
	"NimbusSans-Regular", "NimbusSans-Italic", "NimbusSans-Bold", "NimbusSans-BoldItalic",
	"NimbusSansNarrow-Regular", "NimbusSansNarrow-Oblique", "NimbusSansNarrow-Bold", "NimbusSansNarrow-BoldOblique",
	"C059-Roman", "C059-Italic", "C059-Bold", "C059-BdIta",
	"P052-Roman", "P052-Italic", "P052-Bold", "P052-BoldItalic",
	"Standard Symbols PS", "Z003-MediumItalic", "D050000L" };

    /** [i][0]: the settings key, [i][1]: the default installed font */
    public static final String[][] defaultFontMapping = new String[35][2];
    static {
	for (int i = 0; i < 35; i++) {
	    defaultFontMapping[i][0] = "jfig.gui.FontCache." + postscriptFontNames[i];
	    defaultFontMapping[i][1] = urwFontNames[i];
	}
    }

    protected static FontCache fontCache;

    protected String[] fontNames = new String[35];
    protected Hashtable fonts = new Hashtable();

    public static FontCache getFontCache() {
	if (fontCache == null) {
	    fontCache = new FontCache();
	    fontCache.initializeFontDescriptions();
	    fontCache.parseFontDescriptions();
	}
	return fontCache;
    }

    /** the FIG font number of a PostScript font name, a Java logical font
	name or a number; 0 (Times-Roman) when unknown */
    public static int getFontIndex(String name) {
	for (int i = 0; i < postscriptFontNames.length; i++)
	    if (postscriptFontNames[i].equalsIgnoreCase(name)) return i;
	if ("SansSerif".equalsIgnoreCase(name)) return 16;
	if ("Monospaced".equalsIgnoreCase(name)) return 12;
	try {
	    return Integer.parseInt(name);
	} catch (NumberFormatException e) {
	    return 0;
	}
    }

    public Font getFont(int figFont, int size) {
	if (figFont < 0 || figFont >= 35) figFont = 0;
	String key = figFont + "/" + size;
	Font f = (Font) fonts.get(key);
	if (f == null) {
	    f = new Font(fontNames[figFont], Font.PLAIN, size);
	    fonts.put(key, f);
	}
	return f;
    }

    public void flushFontCache() { fonts.clear(); }

    public void initializeFontDescriptions() {
	for (int i = 0; i < 35; i++) fontNames[i] = defaultFontMapping[i][1];
    }

    /** reads the mapping from the settings */
    public void parseFontDescriptions() {
	for (int i = 0; i < 35; i++)
	    fontNames[i] = SetupManager.getProperty(defaultFontMapping[i][0], fontNames[i]);
    }
}
