package melvotra.geometry.objs.elem;

/**
 * Marks a source of geometry elements; the dependency graph walk does not follow it.
 */
public interface IElemSource {
}
