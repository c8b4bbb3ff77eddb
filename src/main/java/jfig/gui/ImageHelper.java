package jfig.gui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

/** loads images from the class path and creates off-screen images */
public class ImageHelper {

    /** the image of the resource, or null when it is absent */
    public static Image loadResourceImage(String name) {
	try {
	    URL url = ImageHelper.class.getResource(name);
	    return url == null ? null : ImageIO.read(url);
	} catch (Exception e) {
	    System.err.println("-E- ImageHelper: cannot load " + name + ": " + e);
	    return null;
	}
    }

    public static Image createImage(int w, int h) {
	return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    }
}
