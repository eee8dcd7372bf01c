package melvotra.io;

import java.io.File;

/**
 * Helpers for file names.
 */
public class FilenameManager {

    /**
     * Returns what follows the last '.' of the file name, without the dot; "" where there is none.
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
