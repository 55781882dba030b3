package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

/**
 * A text value that names something outside the program - a file path or a web link - together
 * with the kind of thing it names ({@code Path.class}, {@code URI.class}), and the helpers that
 * hand a file or folder to the desktop to open.
 */
public class ColorValue {

    private final String value;
    private final Class<?> type;

    public ColorValue(String value, Class<?> type) {
        this.value = value == null ? "" : value;
        this.type = type;
    }

    /** Opens the file or folder with the program the desktop has for it. */
    public static boolean open(File file) {
        if (file == null || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            return false;
        }
        try {
            Desktop.getDesktop().open(file);
            return true;
        } catch (IOException | IllegalArgumentException | UnsupportedOperationException e) {
            Log.LOGGER.error(Log.stackTrace(e));
            return false;
        }
    }

    /** Opens the file or folder with the program the desktop has for it. */
    public static boolean open(Path path) {
        return path != null && open(path.toFile());
    }

    /** Shows the folder (the file's folder, for a file) in the desktop's file manager. */
    public static boolean openDirectory(Path directory) {
        if (directory == null) {
            return false;
        }
        File dir = directory.toFile();
        if (dir.isFile()) {
            dir = dir.getParentFile();
        }
        return open(dir);
    }

    /** Shows the place an export went to: the folder itself, or the folder of a file. */
    public static boolean apply(Path destination) {
        return openDirectory(destination);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorValue other && value.equals(other.value) && Objects.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, type);
    }

    @Override
    public String toString() {
        return value;
    }
}
