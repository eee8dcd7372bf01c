/*
 * Checks that TriSurface rejects a triangle with collinear corners, returns null from its
 * generator while empty, and spreads generated points over triangles in proportion to their areas.
 * Seeded Random instances make the run repeatable.
 */
package melvotra.geometry;

import static org.junit.Assert.*;

import java.util.Random;
import java.util.function.Supplier;

import javax.vecmath.Point3d;

import org.junit.Test;

public class TriSurfaceTest {

    @Test
    public void pointsSpreadOverTrianglesByArea() {
        TriSurface surface = new TriSurface();
        assertNull(surface.getPointGenerator(new Random(1)).get());
        assertFalse(surface.addTri(new Point3d(0, 0, 0), new Point3d(1, 1, 1), new Point3d(2, 2, 2)));
        // area 1/2 in the plane z = 0, and area 3/2 tilted out of it
        assertTrue(surface.addTri(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(0, 1, 0)));
        // Edges (3,0,0) and (0,0.6,0.8) are perpendicular with lengths 3 and 1, so the area is
        // 1.5, giving a total of 2.
        assertTrue(surface.addTri(new Point3d(10, 0, 0), new Point3d(13, 0, 0), new Point3d(10, 0.6, 0.8)));

        Supplier<Point3d> gen = surface.getPointGenerator(new Random(42));
        int inBig = 0, n = 20000;
        for (int i = 0; i < n; i++) {
            Point3d p = gen.get();
            if (p.x >= 10) {
                // on the big triangle: y and z in ratio 0.6 : 0.8, within its edges
                double v = p.z / 0.8;
                assertEquals(0.6 * v, p.y, 1e-9);
                assertTrue(v >= 0 && (p.x - 10) / 3 + v <= 1 + 1e-9);
                inBig++;
            } else {
                assertEquals(0, p.z, 0);
                assertTrue(p.x >= 0 && p.y >= 0 && p.x + p.y <= 1 + 1e-9);
            }
        }
        // The expected share is 1.5 / 2 = 0.75.
        assertEquals(0.75, inBig / (double) n, 0.015);
    }
}
