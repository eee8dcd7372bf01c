package melvotra.geometry.objs;

import java.io.Serializable;

import javax.vecmath.Point3d;

/**
 * A closed curve of straight segments through its points.
 */
public class ClosedLinearCurve implements Serializable {

    private static final long serialVersionUID = 4032153402700153011L;

    public final Point3d[] points;

    public ClosedLinearCurve(Point3d[] points) {
        this.points = points;
    }
}
