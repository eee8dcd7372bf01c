package melvotra.legacy.v13.scene3d.geom;

/** Legacy form of melvotra.scene3d.geom.IUVPrim, held by files before version 14. */
public interface IUVPrim {
}
