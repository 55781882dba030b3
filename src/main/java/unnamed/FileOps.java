package unnamed;

import java.io.File;

/** File helpers working on path names. */
public final class FileOps {

    private FileOps() {
    }

    /** The file the path name names. */
    public static File toFile(String pathName) {
        return new File(pathName);
    }
}
