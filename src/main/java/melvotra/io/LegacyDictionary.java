package melvotra.io;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps old class names to the legacy classes that a file of a given version holds.
 */
public class LegacyDictionary {

    private final int d_fileVersion;
    /** old class name -> version at which it changed -> legacy class */
    private final Map<String, TreeMap<Integer, Class>> d_legClasses = new HashMap<>();

    public LegacyDictionary(int fileVersion) {
        d_fileVersion = fileVersion;
    }

    /**
     * The class under oldName changed at version, so files older than it hold legacyClass.
     */
    public void addLegClass(int version, String oldName, Class legacyClass) {
        d_legClasses.computeIfAbsent(oldName, name -> new TreeMap<>()).put(version, legacyClass);
    }

    /**
     * Returns the legacy class of the lowest version the file predates, else the class of that name.
     */
    public Class resolveClass(String name) throws ClassNotFoundException {
        TreeMap<Integer, Class> legClasses = d_legClasses.get(name);
        Map.Entry<Integer, Class> legClass = legClasses == null ? null : legClasses.higherEntry(d_fileVersion);
        return legClass != null ? legClass.getValue() : Class.forName(name);
    }
}
