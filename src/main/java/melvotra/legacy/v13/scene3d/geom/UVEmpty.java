package melvotra.legacy.v13.scene3d.geom;

/** Legacy form of melvotra.scene3d.geom.UVEmpty, held by files before version 14. */
public class UVEmpty implements java.io.Serializable {
	/** Legacy form of melvotra.scene3d.geom.UVEmpty$1, held by files before version 14. */
	public static final UVEmpty UV_OBJ = new UVEmpty() {};
}
