package jfig.utils;

import java.awt.Font;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import jfig.gui.FontCache;

/** maps the Java fonts of the drawing to PDF fonts for the PDF export: the
    installed URW fonts, which the FontCache hands out by default, map by
    their names and are embedded; other fonts become the PDF base fonts */
public class ItextFontMapper extends DefaultFontMapper {

    /** the OpenType files of Debian's fonts-urw-base35 */
    public static final String urwFontDirectory = "/usr/share/fonts/opentype/urw-base35";

    public ItextFontMapper() {
	insertDirectory(urwFontDirectory);
	// the Symbol and ZapfDingbats fonts do not name their glyphs as the Latin
	// fonts do: their texts go in through the fonts' character maps, as on the canvas
	for (int i = 32; i <= 34; i += 2) {
	    BaseFontParameters p = getBaseFontParameters(FontCache.defaultFontMapping[i][1]);
	    if (p != null) p.encoding = BaseFont.IDENTITY_H;
	}
    }

    /** iText cannot subset the fonts that go in through their character maps: they go in whole */
    public BaseFont awtToPdf(Font font) {
	BaseFont bf = super.awtToPdf(font);
	if (BaseFont.IDENTITY_H.equals(bf.getEncoding())) bf.setSubset(false);
	return bf;
    }
}
