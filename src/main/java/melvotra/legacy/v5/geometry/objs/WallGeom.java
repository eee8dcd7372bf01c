package melvotra.legacy.v5.geometry.objs;

/** Legacy form of melvotra.geometry.objs.WallGeom, held by files before version 6. */
public class WallGeom implements java.io.Serializable {
}
