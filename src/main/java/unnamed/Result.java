package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** Outcome of a file chooser: whether the user approved, the files chosen and the filter in force. */
public class Result {
    private final boolean approved;
    private final List<File> files;
    private final ExtensionFilter filter;

    public Result(boolean approved, List<File> files, ExtensionFilter filter) {
        this.approved = approved;
        this.files = files == null ? Collections.emptyList() : files;
        this.filter = filter;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isConfirmed() {
        return approved;
    }

    public List<File> getFiles() {
        return files;
    }

    /** The first chosen file, or null when none was chosen. */
    public File getFile() {
        return files.isEmpty() ? null : files.get(0);
    }

    public ExtensionFilter getFilter() {
        return filter;
    }
}
