package unnamed;

import java.nio.file.Path;

/** Writes a data set to a file (an export of it); false when it could not be written. */
@FunctionalInterface
public interface DatasetWriter {

    boolean write(Path file, Dataset dataset);
}
