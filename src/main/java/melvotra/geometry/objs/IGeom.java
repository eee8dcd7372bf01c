package melvotra.geometry.objs;

/**
 * Marks geometry; the dependency graph walk does not follow it.
 */
public interface IGeom {
}
