package melvotra.legacy.v1.util;

/** Legacy form of melvotra.util.LinkedIdentityHashMap, held by files before version 2. */
public class LinkedIdentityHashMap implements java.io.Serializable {
}
