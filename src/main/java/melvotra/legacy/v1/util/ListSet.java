package melvotra.legacy.v1.util;

/** Legacy form of melvotra.util.ListSet, held by files before version 2. */
public class ListSet implements java.io.Serializable {
}
