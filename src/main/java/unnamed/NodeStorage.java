package unnamed;

import java.io.File;

/** Where a node tree's container lives: its file, the index file beside it, and whether it can be read. */
public interface NodeStorage {

    File getFile();

    File getIndexFile();

    default boolean isAccessible() {
        File file = getFile();
        return file != null && file.canRead();
    }
}
