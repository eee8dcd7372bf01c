package melvotra.geometry.objs;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * A polygon of any number of points.
 */
public class NGon implements IPolygon, Serializable {

    public final Point3d[] points;

    public NGon(Point3d[] points) {
        this.points = points;
    }
}
