package unnamed;

import java.io.File;

/** Null-safe emptiness tests on arrays, strings and files. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** Whether the array is null or has no element. */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** Whether the text is null or empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Whether the file is null or does not exist. */
    public static boolean isMissing(File file) {
        return file == null || !file.exists();
    }
}
