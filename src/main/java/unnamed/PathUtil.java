package unnamed;

import java.nio.file.Path;

/** Path checks. */
public final class PathUtil {
    private PathUtil() {
    }

    /** True when there is no path, or it is the empty path. */
    public static boolean isEmpty(Path path) {
        return path == null || path.toString().isEmpty();
    }
}
