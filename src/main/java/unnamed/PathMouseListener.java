package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** Opens a file (a report, a log) in the desktop's application when the component is clicked. */
public class PathMouseListener extends MouseAdapter {
    private final Path path;
    private final Component owner;

    public PathMouseListener(Path path, Component owner) {
        this.path = path;
        this.owner = owner;
    }

    /** The path label of a report window (ReportDialog): opens the report's file. */
    public PathMouseListener(Supplier<JFrame> window, ReportInfo report) {
        this(report.getPath(), window.get());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!Files.exists(path) || !Desktop.isDesktopSupported()) {
            Log.logger.warn(String.valueOf(path));
            return;
        }
        try {
            Desktop.getDesktop().open(path.toFile());
        } catch (IOException | UnsupportedOperationException ex) {
            Log.logger.error(Log.stackTrace(ex));
            JOptionPane.showMessageDialog(owner, ex.getMessage());
        }
    }
}
