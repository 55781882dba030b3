package unnamed;

import java.io.File;
import java.util.Locale;

/** A kind of file told by its extension. */
public interface KeyProvider {

    /** The extension of this kind of file. */
    String getExtension();

    /** The extension in lower case, without a leading dot; "" for none. */
    static String bare(String extension) {
        if (extension == null) {
            return "";
        }
        String e = extension.startsWith(".") ? extension.substring(1) : extension;
        return e.toLowerCase(Locale.ROOT);
    }

    /** True if the file's name ends with this kind's extension (in any case). */
    default boolean accepts(File file) {
        if (file == null) {
            return false;
        }
        String ext = bare(getExtension());
        return !ext.isEmpty() && file.getName().toLowerCase(Locale.ROOT).endsWith("." + ext);
    }

    /** The key of a file name: the name without its extension. */
    static String keyOf(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
