package melvotra.legacy.v10.scene3d.geom;

/** Legacy form of melvotra.scene3d.geom.DefMaterial, held by files before version 11. */
public class DefMaterial implements java.io.Serializable {
}
