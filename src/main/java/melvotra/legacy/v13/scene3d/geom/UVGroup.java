package melvotra.legacy.v13.scene3d.geom;

/** Legacy form of melvotra.scene3d.geom.UVGroup, held by files before version 14. */
public class UVGroup implements java.io.Serializable {
	/** Legacy form of melvotra.scene3d.geom.UVGroup$Entry, held by files before version 14. */
	public static class Entry implements java.io.Serializable {}
}
