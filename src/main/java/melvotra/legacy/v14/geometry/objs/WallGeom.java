package melvotra.legacy.v14.geometry.objs;

/** Legacy form of melvotra.geometry.objs.WallGeom, held by files before version 15. */
public class WallGeom implements java.io.Serializable {
}
