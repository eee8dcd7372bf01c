import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;

import javax.vecmath.Point3d;

import melvotra.TeciIO;
import melvotra.geometry.objs.GeneralPoly;
import melvotra.geometry.objs.NGon;
import melvotra.geometry.objs.Quad;

/**
 * Reads objects from an old (version 3) file through TeciIO, as a program that opens such a file does.
 */
public class ReadLegacy {

    /** Reads an old file, handing its classes and objects on to a TeciIO of the file's version. */
    static class LegacyInputStream extends ObjectInputStream {
        private final TeciIO d_teciIO;

        LegacyInputStream(InputStream in) throws IOException {
            super(in);
            d_teciIO = new TeciIO(readInt());
            enableResolveObject(true);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            return d_teciIO.resolveClass(desc);
        }

        @Override
        protected Object resolveObject(Object obj) throws IOException {
            return d_teciIO.resolveObject(obj);
        }
    }

    public static void main(String[] args) throws Exception {
        Point3d a = new Point3d(0, 0, 0), b = new Point3d(4, 0, 0), c = new Point3d(0, 4, 0);
        Point3d d = new Point3d(1, 1, 0), e = new Point3d(2, 1, 0), f = new Point3d(1, 2, 0);

        // an old file: its version, then an NGon of two closed rings and a Quad
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(file)) {
            out.writeInt(TeciIO.VERSION_003);
            out.writeObject(new NGon(new Point3d[] { a, b, c, a, d, e, f, d }));
            out.writeObject(new Quad(a, b, new Point3d(4, 4, 0), c));
        }

        try (LegacyInputStream in = new LegacyInputStream(new ByteArrayInputStream(file.toByteArray()))) {
            GeneralPoly poly = (GeneralPoly) in.readObject();
            System.out.println("NGon read as GeneralPoly, ring starts " + Arrays.toString(poly.ringStarts));
            NGon quad = (NGon) in.readObject();
            System.out.println("Quad read as NGon " + Arrays.toString(quad.points));
        }
    }
}
