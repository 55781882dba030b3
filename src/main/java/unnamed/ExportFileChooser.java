package unnamed;

import java.io.File;

import javax.swing.JFileChooser;

/** The file chooser of the export windows, opened in the folder given. */
public class ExportFileChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;

    public ExportFileChooser(File directory) {
        super(directory);
    }
}
