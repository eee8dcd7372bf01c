package melvotra.geometry.objs;

import javax.vecmath.Point3d;

/**
 * Helpers for polygons.
 */
public class PolyUtil {

    /**
     * Returns a polygon of the given points.
     */
    public static IPolygon newPoly(Point3d[] points) {
        return new NGon(points);
    }
}
