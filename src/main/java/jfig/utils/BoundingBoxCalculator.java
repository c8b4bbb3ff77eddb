package jfig.utils;

import java.util.Enumeration;

import jfig.objects.FigBbox;
import jfig.objects.FigObject;

/** the joint bounding box of objects */
public class BoundingBoxCalculator {

    /** throws IllegalArgumentException when there is no object */
    public static FigBbox getBoundingBox(Enumeration objects) {
	FigBbox box = null;
	while (objects.hasMoreElements()) {
	    FigBbox b = ((FigObject) objects.nextElement()).getBbox();
	    box = box == null ? b : new FigBbox(Math.min(box.getXl(), b.getXl()), Math.min(box.getYt(), b.getYt()),
						Math.max(box.getXr(), b.getXr()), Math.max(box.getYb(), b.getYb()));
	}
	if (box == null) throw new IllegalArgumentException("no objects");
	return box;
    }
}
