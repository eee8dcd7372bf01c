package melvotra.geometry.objs.node;

/**
 * Marks a node of geometry; the dependency graph walk does not follow it.
 */
public interface IGeomNode {
}
