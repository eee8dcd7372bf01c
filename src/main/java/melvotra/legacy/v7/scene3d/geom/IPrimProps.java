package melvotra.legacy.v7.scene3d.geom;

/** Legacy form of melvotra.scene3d.geom.IPrimProps, whose nested classes files before version 8 hold. */
public interface IPrimProps {
	/** Legacy form of melvotra.scene3d.geom.IPrimProps$AProps, held by files before version 8. */
	public static class AProps implements java.io.Serializable {}

	/** Legacy form of melvotra.scene3d.geom.IPrimProps$GenericProps, held by files before version 8. */
	public static class GenericProps implements java.io.Serializable {}

	/** Legacy form of melvotra.scene3d.geom.IPrimProps$Face, held by files before version 8. */
	public static class Face implements java.io.Serializable {}

	/** Legacy form of melvotra.scene3d.geom.IPrimProps$Edge, held by files before version 8. */
	public static class Edge implements java.io.Serializable {}

	/** Legacy form of melvotra.scene3d.geom.IPrimProps$Vertex, held by files before version 8. */
	public static class Vertex implements java.io.Serializable {}
}
