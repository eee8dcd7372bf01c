package melvotra.legacy.v8.io;

/** Legacy form of melvotra.io.StreamSources, whose nested classes files before version 9 hold. */
public class StreamSources implements java.io.Serializable {
    /** Legacy form of melvotra.io.StreamSources$FileSrc, held by files before version 9. */
    public static class FileSrc implements java.io.Serializable {}

    /** Legacy form of melvotra.io.StreamSources$ByteArraySrc, held by files before version 9. */
    public static class ByteArraySrc implements java.io.Serializable {}

    /** Legacy form of melvotra.io.StreamSources$ByteBufferSrc, held by files before version 9. */
    public static class ByteBufferSrc implements java.io.Serializable {}

    /** Legacy form of melvotra.io.StreamSources$DecryptSrc, held by files before version 9. */
    public static class DecryptSrc implements java.io.Serializable {}
}
