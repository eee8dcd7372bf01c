package melvotra.legacy.v13.scene3d.geom;

/** Legacy form of melvotra.scene3d.geom.UVFlattened, held by files before version 14. */
public class UVFlattened implements java.io.Serializable {
}
