package unnamed;

import java.awt.Component;
import java.nio.file.Path;

import javax.swing.JOptionPane;

/** Offers a file that the program just wrote (a recording, an export) to the desktop to open. */
public final class FileOpener {

    private FileOpener() {
    }

    /**
     * Opens the file with the desktop's program for it; when ask is true the user is asked first,
     * with the message, over the parent. False if the file is missing, the user declines or the
     * desktop cannot open it.
     */
    public static boolean open(Path file, boolean ask, String message, Component parent) {
        if (file == null || !file.toFile().exists()) {
            return false;
        }
        if (ask) {
            String text = (message == null ? "" : message) + file;
            if (JOptionPane.showConfirmDialog(parent, text, "", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return false;
            }
        }
        return ColorValue.open(file);
    }
}
