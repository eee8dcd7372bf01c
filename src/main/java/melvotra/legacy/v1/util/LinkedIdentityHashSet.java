package melvotra.legacy.v1.util;

/** Legacy form of melvotra.util.LinkedIdentityHashSet, held by files before version 2. */
public class LinkedIdentityHashSet implements java.io.Serializable {
}
