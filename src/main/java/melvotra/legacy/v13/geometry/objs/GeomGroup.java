package melvotra.legacy.v13.geometry.objs;

/** Legacy form of melvotra.geometry.objs.GeomGroup, held by files before version 14. */
public class GeomGroup implements java.io.Serializable {
}
