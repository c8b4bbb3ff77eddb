/*
 * Holds the program's settings in one static Properties table that every caller shares.
 * loadLocalProperties merges a file's keys into that table, and the getters fall back to the given
 * default when a key is absent.
 */
package jfig.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/** the program's settings, read from a properties file such as jfig.cnf */
public class SetupManager {

    protected static Properties properties = new Properties();

    public static String getProperty(String key, String def) {
	return properties.getProperty(key, def);
    }

    public static void setProperty(String key, String value) {
	properties.setProperty(key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
	String s = properties.getProperty(key);
	// Only "true", in any case and with surrounding blanks, gives true; any other value, such as
	// "yes", gives false.
	return s == null ? def : "true".equalsIgnoreCase(s.trim());
    }

    public static void loadLocalProperties(String filename) {
	try {
	    InputStream in = new FileInputStream(filename);
	    properties.load(in);
	    in.close();
	    System.out.println("-I- SetupManager: read " + filename);
	} catch (Exception e) {
	    System.out.println("-I- SetupManager: no settings read from " + filename + ": " + e);
	}
    }
}
