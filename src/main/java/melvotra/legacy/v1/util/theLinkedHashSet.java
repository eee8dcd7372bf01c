package melvotra.legacy.v1.util;

/** Legacy form of melvotra.util.theLinkedHashSet, held by files before version 2. */
public class theLinkedHashSet implements java.io.Serializable {
}
