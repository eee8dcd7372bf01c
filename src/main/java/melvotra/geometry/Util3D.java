package melvotra.geometry;

import java.util.List;
import java.util.Random;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Helpers for geometry in 3D.
 */
public class Util3D {

    /**
     * Returns a point uniformly distributed in the triangle.
     */
    public static Point3d getRandomPointInTri(Point3d p1, Point3d p2, Point3d p3, Random rgen) {
        double r1 = Math.sqrt(rgen.nextDouble());
        double r2 = rgen.nextDouble();
        Point3d p = new Point3d();
        p.scaleAdd(1 - r1, p1, p);
        p.scaleAdd(r1 * (1 - r2), p2, p);
        p.scaleAdd(r1 * r2, p3, p);
        return p;
    }

    /**
     * Returns the area of a simple planar polygon in 3D, never negative.
     */
    public static double simplePolygonArea(List<Point3d> points) {
        // Newell's method: the summed cross products are the normal scaled by twice the area
        Vector3d normal = new Vector3d();
        Vector3d cross = new Vector3d();
        for (int i = 0; i < points.size(); i++) {
            Point3d a = points.get(i);
            Point3d b = points.get((i + 1) % points.size());
            cross.cross(new Vector3d(a), new Vector3d(b));
            normal.add(cross);
        }
        return normal.length() / 2;
    }
}
