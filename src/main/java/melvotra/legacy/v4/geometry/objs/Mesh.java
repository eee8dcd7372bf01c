package melvotra.legacy.v4.geometry.objs;

/** Legacy form of melvotra.geometry.objs.Mesh, held by files before version 5. */
public class Mesh implements java.io.Serializable {
}
