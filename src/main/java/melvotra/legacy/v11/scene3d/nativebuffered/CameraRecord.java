package melvotra.legacy.v11.scene3d.nativebuffered;

/** Legacy form of melvotra.scene3d.nativebuffered.CameraRecord, held by files before version 12. */
public class CameraRecord implements java.io.Serializable {
}
