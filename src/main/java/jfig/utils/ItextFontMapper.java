package jfig.utils;

import com.lowagie.text.pdf.DefaultFontMapper;

/** maps the Java fonts of the drawing to PDF fonts for the PDF export */
public class ItextFontMapper extends DefaultFontMapper {
}
