package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/** Reads a text file for display: its content, or "" (logged) when it cannot be read. */
public class FileText {

    public static String read(Path file) {
        try {
            return FileUtil.readText(file);
        } catch (IOException e) {
            Log.logger.warn(e.getMessage());
            return "";
        }
    }
}
