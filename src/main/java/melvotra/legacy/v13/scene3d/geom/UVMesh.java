package melvotra.legacy.v13.scene3d.geom;

/** Legacy form of melvotra.scene3d.geom.UVMesh, held by files before version 14. */
public class UVMesh implements java.io.Serializable {
	/** Legacy form of melvotra.scene3d.geom.UVMesh$Prim, held by files before version 14. */
	public static class Prim implements java.io.Serializable {}
}
