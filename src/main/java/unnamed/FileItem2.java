package unnamed;

import java.io.File;

/** The item of a ProjectPanel's list that opens a project from a file; it shows the file last opened. */
public class FileItem2 {

    private File file;

    void setFile(File file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return file == null ? "" : file.getName();
    }
}
