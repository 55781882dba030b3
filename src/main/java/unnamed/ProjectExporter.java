package unnamed;

import java.io.FileFilter;

/**
 * Exports a project to a shared document, and describes a project to import from dropped files.
 * Which files may make up such a project is told by {@link #FILE_FILTER}.
 */
public class ProjectExporter {

    /** Accepts the existing files whose format the program reads. */
    public static final FileFilter FILE_FILTER = file -> file != null && file.isFile() && ExportFormat.isSupported(file);
}
