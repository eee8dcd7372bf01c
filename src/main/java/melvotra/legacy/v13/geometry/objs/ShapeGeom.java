package melvotra.legacy.v13.geometry.objs;

/** Legacy form of melvotra.geometry.objs.ShapeGeom, whose nested classes old files hold under their old ids. */
public class ShapeGeom implements java.io.Serializable {
    /** Legacy form of melvotra.geometry.objs.ShapeGeom$ShapePrimitive, held by files under this id. */
    public static class ShapePrimitive implements java.io.Serializable {
        private static final long serialVersionUID = 1106115886445448015L;
    }

    /** Legacy form of melvotra.geometry.objs.ShapeGeom$ShapeCurve, held by files under this id. */
    public static class ShapeCurve implements java.io.Serializable {
        private static final long serialVersionUID = 5421416398197187057L;
    }
}
