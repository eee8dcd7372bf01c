package melvotra.legacy.v1.util;

/** Legacy form of melvotra.util.theHashMap, held by files before version 2. */
public class theHashMap implements java.io.Serializable {
}
