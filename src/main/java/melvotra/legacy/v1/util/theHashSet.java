package melvotra.legacy.v1.util;

/** Legacy form of melvotra.util.theHashSet, held by files before version 2. */
public class theHashSet implements java.io.Serializable {
}
