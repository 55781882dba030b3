package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The running program's set-up for its pages and tables: where its installed files are, how a page
 * is opened in the system browser, and whether edits are echoed for debugging.
 */
public class Config2 {

    private static final Config2 INSTANCE = new Config2();

    /** Whether table edits are echoed to the console. */
    public boolean debug;

    /** The program's set-up (always present). */
    public static Config2 instance() {
        return INSTANCE;
    }

    /**
     * Path of a file given relative to the installation directory (installed true: the directory the
     * program runs from) or to the user's home directory (installed false).
     */
    public static Path resolve(String relative, boolean installed) {
        String base = System.getProperty(installed ? "user.dir" : "user.home");
        return Paths.get(base).resolve(relative).toAbsolutePath().normalize();
    }

    /** Opens the file in the system's viewer for it (a browser for pages); false when that cannot be done. */
    public static boolean open(Path path) {
        if (path == null || !Desktop.isDesktopSupported()) {
            return false;
        }
        Desktop desktop = Desktop.getDesktop();
        try {
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(path.toUri());
                return true;
            }
            if (desktop.isSupported(Desktop.Action.OPEN)) {
                desktop.open(path.toFile());
                return true;
            }
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.describe(e));
        }
        return false;
    }
}
