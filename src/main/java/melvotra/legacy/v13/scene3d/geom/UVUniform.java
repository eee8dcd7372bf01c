package melvotra.legacy.v13.scene3d.geom;

/** Legacy form of melvotra.scene3d.geom.UVUniform, held by files before version 14. */
public class UVUniform implements java.io.Serializable {
}
