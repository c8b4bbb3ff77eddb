package jfig.utils;

import com.lowagie.text.pdf.DefaultFontMapper;

/** maps the Java fonts of the drawing to PDF fonts for the PDF export: the
    installed URW fonts, which the FontCache hands out by default, map by
    their names and are embedded; other fonts become the PDF base fonts */
public class ItextFontMapper extends DefaultFontMapper {

    /** the OpenType files of Debian's fonts-urw-base35 */
    public static final String urwFontDirectory = "/usr/share/fonts/opentype/urw-base35";

    public ItextFontMapper() {
	insertDirectory(urwFontDirectory);
    }
}
