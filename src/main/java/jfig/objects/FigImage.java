package jfig.objects;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import jfig.canvas.FigCanvas;
import jfig.canvas.FigTrafo2D;

/** a picture (GIF, JPEG, PNG) drawn into its box. The box is the selected
    box, or fitted to the picture's aspect ratio: 13 fit to the selected
    width, 14 fit to the selected height, 15 keep the selected box. */
public class FigImage extends FigObject {

    public static final int FIT_WIDTH = 13, FIT_HEIGHT = 14, KEEP_BOX = 15;

    protected Point[] selected;
    protected String filename;
    protected Image image;
    protected boolean loadTried;
    protected int aspectMode = KEEP_BOX;

    public FigImage() {
	super(new FigAttribs(), null);
    }

    public FigImage(int x1, int y1, int x2, int y2, FigAttribs attribs, FigTrafo2D trafo, FigCanvas painter) {
	super(attribs, trafo);
	setPoints(new Point[] { new Point(Math.min(x1, x2), Math.min(y1, y2)),
				new Point(Math.max(x1, x2), Math.max(y1, y2)) });
	setObjectPainter(painter);
    }

    public void setPoints(Point[] p) {
	super.setPoints(p);
	selected = new Point[] { new Point(points[0]), new Point(points[1]) };
    }

    public String getFilename() { return filename; }

    /** names the picture file; it is read now or when first needed */
    public void setImageAndFilename(String filename, String s2, String s3, boolean loadNow) {
	this.filename = filename;
	image = null;
	loadTried = false;
	if (loadNow) getImage();
    }

    /** the picture, read on first use; once read, the painter redraws */
    public Image getImage() {
	if (!loadTried && filename != null) {
	    loadTried = true;
	    try {
		// a copy in RGB: the PDF's graphics turns 2..16 colour pictures black and white
		BufferedImage b = ImageIO.read(new File(filename));
		image = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_ARGB);
		image.getGraphics().drawImage(b, 0, 0, null);
	    } catch (Exception e) {
		image = null;
	    }
	    if (image == null)
		System.out.println("-E- FigImage: cannot read image file " + filename);
	    else if (painter != null)
		painter.doFullRedraw();
	}
	return image;
    }

    public void updateAspectRatio(int mode) {
	aspectMode = mode;
	points = new Point[] { new Point(selected[0]), new Point(selected[1]) };
	Image img = getImage();
	if (img == null || mode == KEEP_BOX) return;
	double iw = img.getWidth(null), ih = img.getHeight(null);
	int w = selected[1].x - selected[0].x, h = selected[1].y - selected[0].y;
	if (mode == FIT_WIDTH) points[1].y = selected[0].y + (int) Math.round(w * ih / iw);
	else if (mode == FIT_HEIGHT) points[1].x = selected[0].x + (int) Math.round(h * iw / ih);
    }

    public Shape getShape() {
	return new Rectangle2D.Double(points[0].x, points[0].y, points[1].x - points[0].x, points[1].y - points[0].y);
    }

    protected void paintObject(Graphics2D g2) {
	Point a = trafo.getScreenCoords(points[0]), b = trafo.getScreenCoords(points[1]);
	Image img = getImage();
	if (img != null) {
	    g2.drawImage(img, a.x, a.y, b.x - a.x, b.y - a.y, null);
	} else {
	    g2.setColor(attribs.lineColor == Color.white ? Color.gray : attribs.lineColor);
	    g2.drawRect(a.x, a.y, b.x - a.x, b.y - a.y);
	    if (filename != null) g2.drawString(filename, a.x + 3, a.y + 14);
	}
    }
}
