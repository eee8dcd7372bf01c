package melvotra.geometry.objs;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * A polygon of several rings; each ring starts at an index of points.
 */
public class GeneralPoly implements IPolygon, Serializable {

    public final Point3d[] points;
    public final int[] ringStarts;

    public GeneralPoly(Point3d[] points, int[] ringStarts) {
        this.points = points;
        this.ringStarts = ringStarts;
    }
}
