package jfig.utils;

import java.util.Locale;

/** printf-style formatting of numbers, e.g. new Format("%6.2f").form(1.5) */
public class Format {

    protected String format;

    public Format(String format) { this.format = format; }

    public String form(double d) { return String.format(Locale.US, format, d); }
}
