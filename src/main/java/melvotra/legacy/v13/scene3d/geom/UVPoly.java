package melvotra.legacy.v13.scene3d.geom;

/** Legacy form of melvotra.scene3d.geom.UVPoly, held by files before version 14. */
public class UVPoly implements java.io.Serializable {
}
