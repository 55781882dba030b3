package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/** Makes objects of a kind from their files, through the kind's constructor that takes the file's path. */
public class ObjectLoader {

    /**
     * The object of the kind read from the file (a relative file lies in the base folder); null when
     * the file is missing or the kind cannot read it.
     */
    public static <T> T read(Path file, Class<T> kind, Path baseDir) {
        Path path = baseDir != null && !file.isAbsolute() ? baseDir.resolve(file) : file;
        if (!Files.exists(path)) {
            return null;
        }
        try {
            return kind.getConstructor(Path.class).newInstance(path);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.logger.warn(Log.stackTrace(e));
            return null;
        }
    }
}
