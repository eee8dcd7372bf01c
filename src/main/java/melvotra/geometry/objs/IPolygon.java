package melvotra.geometry.objs;

/**
 * A polygon.
 */
public interface IPolygon extends IGeom {
}
