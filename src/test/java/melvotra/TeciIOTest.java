/*
 * Checks that TeciIO lets an ObjectInputStream read objects written by older file versions. Each
 * test serializes a current or legacy object with write, may edit the raw stream with replace and
 * utf so it looks as an old file stores it, then reads it back through read. In read, a TeciIO
 * built for a chosen file version first resolves each class and then converts each object. The
 * version given to TeciIO picks the legacy class or conversion, so the same bytes can give
 * different results at neighbouring versions.
 */
package melvotra;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.vecmath.Point3d;

import org.junit.Test;

import melvotra.cad.BIMType;
import melvotra.geometry.objs.ClosedLinearCurve;
import melvotra.geometry.objs.GeneralPoly;
import melvotra.geometry.objs.NGon;
import melvotra.geometry.objs.Quad;
import melvotra.legacy.v13.geometry.objs.ShapeGeom;
import melvotra.legacy.v1.util.theHashMap;
import melvotra.scene3d.geom.IMatAttrs;
import melvotra.scene3d.geom.MatAttrs;
import melvotra.units.UnitDouble;
import melvotra.util.Pair;

public class TeciIOTest {

    private static final Point3d A = new Point3d(0, 0, 0), B = new Point3d(1, 0, 0), C = new Point3d(0, 1, 0), D = new Point3d(5, 5, 0);

    /** Reads an object the way a program opening an old file does: through an ObjectInputStream handing on to TeciIO. */
    private static Object read(byte[] data, TeciIO io) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
            {
                // enableResolveObject is protected, so it is called from this subclass; without it
                // the stream never calls resolveObject and no object is converted.
                enableResolveObject(true);
            }

            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                return io.resolveClass(desc);
            }

            @Override
            protected Object resolveObject(Object obj) throws IOException {
                return io.resolveObject(obj);
            }
        }) {
            return in.readObject();
        }
    }

    private static byte[] write(Object obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        }
        return bytes.toByteArray();
    }

    /** Replaces the bytes from with to; Java serialization holds no offsets. */
    private static byte[] replace(byte[] data, byte[] from, byte[] to) {
        // ISO-8859-1 maps each byte to one char and back, so a string replace acts as a byte
        // replace; the assertTrue fails the test at once when the pattern is absent.
        String s = new String(data, ISO), f = new String(from, ISO);
        assertTrue(s.contains(f));
        return s.replace(f, new String(to, ISO)).getBytes(ISO);
    }

    private static final java.nio.charset.Charset ISO = java.nio.charset.StandardCharsets.ISO_8859_1;

    private static byte[] utf(String name) {
        // Serialization writes a class name as a two-byte big-endian length followed by its bytes;
        // for ASCII names the char count equals the byte count, so "melvotra.util.theHashMap"
        // gives length 24.
        return ByteBuffer.allocate(2 + name.length()).putShort((short) name.length()).put(name.getBytes(ISO)).array();
    }

    /** Writes obj as an old file holds it: under the old class name. */
    private static Object readAs(Object obj, String oldName, int version) throws Exception {
        // The written class name is swapped for oldName, so the stream names the old class while
        // the legacy object's fields stay as written.
        return read(replace(write(obj), utf(obj.getClass().getName()), utf(oldName)), new TeciIO(version));
    }

    private static Object readAt(Object obj, int version) throws Exception {
        return read(write(obj), new TeciIO(version));
    }

    @Test
    public void resolveClassMapsOldNamesByFileVersion() throws Exception {
        // Version 1 comes before the change at version 2, so the old name resolves to the legacy
        // class; at version 2 no legacy class applies.
        assertEquals(theHashMap.class, readAs(new theHashMap(), "melvotra.util.theHashMap", 1).getClass());
        try {
            readAs(new theHashMap(), "melvotra.util.theHashMap", 2);
            fail();
        } catch (ClassNotFoundException e) {
            // files from version 2 on hold the current class, which is not a legacy one
        }
        String wall = "melvotra.geometry.objs.WallGeom";
        // The test expects the legacy class of the lowest change above the file version: at 3 the
        // v5 form, which changed at 6, and at 10 the v14 form, which changed at 15.
        assertEquals(melvotra.legacy.v5.geometry.objs.WallGeom.class, readAs(new melvotra.legacy.v5.geometry.objs.WallGeom(), wall, 3).getClass());
        assertEquals(melvotra.legacy.v14.geometry.objs.WallGeom.class, readAs(new melvotra.legacy.v14.geometry.objs.WallGeom(), wall, 10).getClass());
    }

    @Test
    public void resolveClassMapsOldSerialVersionUIDs() throws Exception {
        Object prim = readAs(new ShapeGeom.ShapePrimitive(), "melvotra.geometry.objs.ShapeGeom$ShapePrimitive", TeciIO.CURR_VERSION);
        assertEquals(ShapeGeom.ShapePrimitive.class, prim.getClass());

        // The stream's serialVersionUID for ClosedLinearCurve is swapped for a different long;
        // reading must still succeed and keep the points, so C stays at index 2.
        byte[] oldCurve = replace(write(new ClosedLinearCurve(new Point3d[] { A, B, C })),
                ByteBuffer.allocate(8).putLong(4032153402700153011L).array(), ByteBuffer.allocate(8).putLong(8783959934722819851L).array());
        ClosedLinearCurve curve = (ClosedLinearCurve) read(oldCurve, new TeciIO(TeciIO.CURR_VERSION));
        assertEquals(C, curve.points[2]);
    }

    @Test
    public void resolveObjectConvertsOldPolygons() throws Exception {
        // A repeats at index 3 and closes the first ring, so the second ring starts at index 4; an
        // NGon of one closed ring stays an NGon.
        GeneralPoly poly = (GeneralPoly) readAt(new NGon(new Point3d[] { A, B, C, A, D, B, D }), 3);
        assertArrayEquals(new int[] { 0, 4 }, poly.ringStarts);
        assertEquals(7, poly.points.length);
        assertEquals(NGon.class, readAt(new NGon(new Point3d[] { A, B, C, A }), 3).getClass());

        // At version 6 a Quad turns into an NGon with its corners in the same order; at version 7
        // it stays a Quad.
        NGon quad = (NGon) readAt(new Quad(A, B, D, C), 6);
        assertArrayEquals(new Point3d[] { A, B, D, C }, quad.points);
        assertEquals(Quad.class, readAt(new Quad(A, B, D, C), 7).getClass());
    }

    @Test
    public void resolveObjectConvertsOldAttributesAndTypes() throws Exception {
        MatAttrs attrs = new MatAttrs().apply(IMatAttrs.DIFFUSE_COLOR, new Color(10, 20, 30, 100));
        // At version 15 the alpha of 100 moves into a grey opacity colour (100,100,100) and the
        // diffuse colour becomes opaque; at version 16 both are left as written.
        IMatAttrs pre16 = (IMatAttrs) readAt(attrs, 15);
        assertEquals(new Color(10, 20, 30), pre16.get(IMatAttrs.DIFFUSE_COLOR));
        assertEquals(new Color(100, 100, 100), pre16.get(IMatAttrs.OPACITY_COLOR));
        IMatAttrs v16 = (IMatAttrs) readAt(attrs, 16);
        assertEquals(new Color(10, 20, 30, 100), v16.get(IMatAttrs.DIFFUSE_COLOR));
        assertNull(v16.get(IMatAttrs.OPACITY_COLOR));

        BIMType type = (BIMType) readAs(new melvotra.legacy.v16.cad.BIMType("Wall"), "melvotra.cad.BIMType", 16);
        assertEquals("Wall", type.name);

        List<Pair<Unit, Unit>> repl = Collections.singletonList(new Pair<>(NonSI.MINUTE, SI.SECOND));
        TeciIO io = new TeciIO(TeciIO.CURR_VERSION, Collections.singletonList(repl));
        // The replacement changes the unit and keeps the number, so 2.5 minutes reads as 2.5
        // seconds, not 150; equals compares both. Units not listed, such as feet, pass through
        // unchanged.
        assertEquals(new UnitDouble(2.5, SI.SECOND), read(write(new UnitDouble(2.5, NonSI.MINUTE)), io));
        assertEquals(new UnitDouble(2.5, NonSI.FOOT), read(write(new UnitDouble(2.5, NonSI.FOOT)), io));
    }
}
