package melvotra.legacy.v1.util;

/** Legacy form of melvotra.util.theLinkedHashMap, held by files before version 2. */
public class theLinkedHashMap implements java.io.Serializable {
}
