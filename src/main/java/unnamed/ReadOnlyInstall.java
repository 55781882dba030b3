package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/** A project in a folder this user may not write: it is opened read-only and its store is not made. */
public class ReadOnlyInstall extends AppInstall {

    public ReadOnlyInstall(Path path) {
        super(path);
        readOnly = true;
    }

    /** Whether the folder is there but may not be written. */
    public static boolean detect(Path dir) {
        return dir != null && Files.isDirectory(dir) && !Files.isWritable(dir);
    }
}
