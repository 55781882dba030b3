package unnamed;

import java.io.File;
import java.util.List;

/** What a file dialog returned: whether the user approved, and the files picked (the first for getFile). */
public class FileDialogResult {
    private final boolean approved;
    private final List<File> files;

    public FileDialogResult(boolean approved, List<File> files) {
        this.approved = approved;
        this.files = List.copyOf(files);
    }

    public boolean isApproved() {
        return approved;
    }

    public File getFile() {
        return files.isEmpty() ? null : files.get(0);
    }

    public List<File> getFiles() {
        return files;
    }
}
