package melvotra.legacy.v9.image;

/** Legacy form of melvotra.scene3d.nativebuffered.Image, held by files before version 3, and of melvotra.image.Image, before version 10. */
public class Image implements java.io.Serializable {
}
