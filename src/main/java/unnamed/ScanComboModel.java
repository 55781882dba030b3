package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The folders of the project's data sets a scan is saved into; a folder may be chosen by its path's text. */
public class ScanComboModel extends DefaultComboBoxModel<Path> {
    private static final long serialVersionUID = 1L;

    private final ScanImportDialog dialog;

    public ScanComboModel(ScanImportDialog dialog, List<Path> paths) {
        super(paths.toArray(new Path[0]));
        this.dialog = dialog;
    }

    @Override
    public void setSelectedItem(Object item) {
        super.setSelectedItem(item instanceof String ? Path.of((String) item) : item);
        if (dialog.isDisplayable()) dialog.resizeToFit();
    }
}
