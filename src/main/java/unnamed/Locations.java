package unnamed;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;

import javax.swing.Icon;

/** Where the program lies and the icons its start shows with its messages. */
public final class Locations {

    private Locations() {
    }

    /**
     * The program's code as seen from the folder it lies in (AppConfig.getDataRoot): the separator and
     * the name of its jar, or "" when the code is a folder of classes (the folder itself).
     */
    public static String getBasePath() {
        try {
            CodeSource source = Locations.class.getProtectionDomain().getCodeSource();
            Path code = source == null ? null : Paths.get(source.getLocation().toURI());
            return code == null || Files.isDirectory(code) ? "" : File.separator + code.getFileName();
        } catch (URISyntaxException | RuntimeException e) {
            Log.logger.debug(Log.stackTrace(e));
            return "";
        }
    }

    /** The program's logo. */
    public static Icon getLogoIcon() {
        return ResourceLocator.getLogoIcon();
    }

    /** The icon of messages about a locked (protected) project: the program's small icon. */
    public static Icon getLockIcon() {
        return ResourceLocator.getIcon(true);
    }
}
