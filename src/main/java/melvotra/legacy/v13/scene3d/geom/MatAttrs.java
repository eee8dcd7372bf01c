package melvotra.legacy.v13.scene3d.geom;

/** Legacy form of melvotra.scene3d.geom.MatAttrs, held by files before version 14. */
public class MatAttrs implements java.io.Serializable {
}
