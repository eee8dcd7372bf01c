/*
 * Holds the four corners of a quadrilateral in public final fields, which only the constructor
 * sets, so the quad is serialized as four points.
 */
package melvotra.geometry.objs;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * A polygon of four points.
 */
public class Quad implements IPolygon, Serializable {

    public final Point3d p1;
    public final Point3d p2;
    public final Point3d p3;
    public final Point3d p4;

    public Quad(Point3d p1, Point3d p2, Point3d p3, Point3d p4) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
    }
}
