package melvotra.legacy.v12.util;

/** Legacy form of melvotra.util.AcceptAllFilter, held by files before version 13. */
public class AcceptAllFilter implements java.io.Serializable {
}
