package melvotra.scene3d.geom;

/** the attributes of a material, by key */
public interface IMatAttrs {
	/** the diffuse Color */
	String DIFFUSE_COLOR = "diffuseColor";
	/** the opacity Color, grey from transparent (black) to opaque (white) */
	String OPACITY_COLOR = "opacityColor";

	/** the value of the attribute, or null */
	<T> T get(String key);
}
