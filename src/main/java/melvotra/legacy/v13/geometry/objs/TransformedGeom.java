package melvotra.legacy.v13.geometry.objs;

/** Legacy form of melvotra.geometry.objs.TransformedGeom, held by files before version 14. */
public class TransformedGeom implements java.io.Serializable {
}
