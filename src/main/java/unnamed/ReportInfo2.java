package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * What the import of a folder (ImportDialog) reports about itself, kept in
 * EntryTableController.reportInfo: the source folder, the subfolders chosen, the options, and the
 * hints of the report (each a filter on the entries' case column).
 */
public class ReportInfo2 {
    public Path path;
    public boolean ready;
    public boolean skipExisting;
    public boolean snapshotReport;
    public boolean showColumns;
    public List<String> selectedFolders = new ArrayList<>();
    public List<String> hints = new ArrayList<>();
}
