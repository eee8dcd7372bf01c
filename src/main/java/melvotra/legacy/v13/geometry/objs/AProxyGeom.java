package melvotra.legacy.v13.geometry.objs;

/** Legacy form of melvotra.geometry.objs.AProxyGeom, held by files before version 14. */
public class AProxyGeom implements java.io.Serializable {
}
