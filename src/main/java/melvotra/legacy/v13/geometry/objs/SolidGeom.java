package melvotra.legacy.v13.geometry.objs;

/** Legacy form of melvotra.geometry.objs.SolidGeom, held by files before version 14. */
public class SolidGeom implements java.io.Serializable {
}
