package melvotra.legacy.v12.util;

/** Legacy form of melvotra.util.Filters, whose nested classes files before version 13 hold. */
public class Filters implements java.io.Serializable {
	/** Legacy form of melvotra.util.Filters$Logic, held by files before version 13. */
	public static class Logic implements java.io.Serializable {}

	/** Legacy form of melvotra.util.Filters$InvertFilter, held by files before version 13. */
	public static class InvertFilter implements java.io.Serializable {}

	/** Legacy form of melvotra.util.Filters$CompoundFilter, held by files before version 13. */
	public static class CompoundFilter implements java.io.Serializable {}

	/** Legacy form of melvotra.util.Filters$MultiCompoundFilter, held by files before version 13. */
	public static class MultiCompoundFilter implements java.io.Serializable {}

	/** Legacy form of melvotra.util.Filters$CachedFilter, held by files before version 13. */
	public static class CachedFilter implements java.io.Serializable {}
}
