package melvotra.legacy.v12.util;

/** Legacy form of melvotra.util.AcceptNoneFilter, held by files before version 13. */
public class AcceptNoneFilter implements java.io.Serializable {
}
