/*
 * Collects triangles with weights and samples random points on them, each triangle drawn by its
 * weight, which defaults to Util3D.simplePolygonArea of its corners. Adding updates both the list
 * and the running totalWeight; zero-weight triangles are rejected except through the bulk
 * TriSurface merge.
 */
package melvotra.geometry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

import javax.vecmath.Point3d;

import melvotra.util.WeightedRng;

public class TriSurface {
    public List<Tri> tris = new ArrayList<>();
    public double totalWeight = 0.0;

    public TriSurface() {
    }

    public boolean addTri(Point3d p1, Point3d p2, Point3d p3) {
        return this.addTri(new Tri(p1, p2, p3));
    }

    public boolean addTri(Tri tri) {
        // Only an exact zero is rejected, so negative or NaN weights still get added.
        if (tri.weight == 0) {
            return false;
        }
        this.tris.add(tri);
        this.totalWeight += tri.weight;
        return true;
    }

    //add all, return true if any were added;
    public boolean addTris(Collection<Tri> tris) {
        boolean added = false;
        for (Tri tri : tris) {
            // The non-short-circuit |= makes every triangle get added even after one succeeds.
            added |= this.addTri(tri);
        }
        return added;
    }

    //each consecutive three indices into points form one triangle
    public boolean addTris(Point3d[] points, int[] tris) {
        boolean added = false;
        // m advances three per pass, so {0,1,2,2,1,3} yields two triangles; a length not divisible
        // by three throws ArrayIndexOutOfBoundsException.
        for (int m = 0; m < tris.length; ) {
            Point3d p1 = points[tris[m++]];
            Point3d p2 = points[tris[m++]];
            Point3d p3 = points[tris[m++]];
            added |= this.addTri(p1, p2, p3);
        }
        return added;
    }

    //don't check, just add
    public void addTris(TriSurface tris) {
        // Zero-weight triangles in the source are copied too, and its totalWeight is trusted as
        // is.
        this.tris.addAll(tris.tris);
        this.totalWeight += tris.totalWeight;
    }

    public boolean isEmpty() {
        return this.tris.isEmpty();
    }

    //for high performance, cache this
    public Supplier<Point3d> getPointGenerator(Random rgen) {
        if (this.tris.isEmpty()) {
            // An empty surface yields a supplier that always returns null.
            return () -> null;
        }
        if (this.tris.size() == 1) {
            Tri tri = this.tris.get(0);
            return () -> Util3D.getRandomPointInTri(tri.p1, tri.p2, tri.p3, rgen);
        }
        // Tri lacks equals and hashCode, so keys are identities and one instance added twice
        // becomes a single entry.
        Map<Tri, Double> rngWeights = new HashMap<>();
        for (Tri t : this.tris) {
            rngWeights.put(t, t.weight);
        }
        WeightedRng<Tri> wtRngTris = new WeightedRng<>(rngWeights);
        // The supplier holds this snapshot, so triangles added later are never sampled.
        return () -> {
            Tri tri = wtRngTris.nextValue(rgen);
            return Util3D.getRandomPointInTri(tri.p1, tri.p2, tri.p3, rgen);
        };
    }

    public static class Tri {
        private final Point3d p1;
        private final Point3d p2;
        private final Point3d p3;
        private final double weight;

        public Tri(Point3d p1, Point3d p2, Point3d p3) {
            this(p1, p2, p3, Util3D.simplePolygonArea(Arrays.asList(p1, p2, p3)));
        }

        public Tri(Point3d p1, Point3d p2, Point3d p3, double weight) {
            this.p1 = p1;
            this.p2 = p2;
            this.p3 = p3;
            this.weight = weight;
        }

        public boolean isEmpty() {
            return this.weight == 0;
        }
    }
}
