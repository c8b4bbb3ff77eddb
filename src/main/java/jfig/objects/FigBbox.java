package jfig.objects;

import java.awt.Point;

/** an axis-parallel bounding box in world coordinates */
public class FigBbox {

    protected int xl, yt, xr, yb;

    /** the box spanned by any two corners */
    public FigBbox(Point p, Point q) {
	this(Math.min(p.x, q.x), Math.min(p.y, q.y), Math.max(p.x, q.x), Math.max(p.y, q.y));
    }

    public FigBbox(int xl, int yt, int xr, int yb) {
	this.xl = xl; this.yt = yt; this.xr = xr; this.yb = yb;
    }

    public int getXl() { return xl; }
    public int getXr() { return xr; }
    public int getYt() { return yt; }
    public int getYb() { return yb; }

    /** true when this box lies within the other */
    public boolean inside(FigBbox o) {
	return xl >= o.xl && xr <= o.xr && yt >= o.yt && yb <= o.yb;
    }

    public String toString() { return "FigBbox[" + xl + "," + yt + "," + xr + "," + yb + "]"; }
}
