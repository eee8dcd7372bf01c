package melvotra.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files.
 */
public class CopyFile {

    /**
     * Copies the bytes of from to to, replacing it.
     */
    public static void copyFileStream(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
