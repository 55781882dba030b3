package unnamed;

import java.nio.file.Path;
import java.util.Date;

/**
 * The issue report of a tag-file import: the issues of the files read, written to the report file
 * with the number of elements handled once the import's counts are known.
 */
public class ImportReport extends IssueReport {
    private final Path path;

    public ImportReport(Path path) {
        this.path = path;
    }

    /** Writes the report: the issues and the number of elements added, changed and failed. */
    public void update(int added, int changed, int failed) {
        writeReport(path, new Date(), added + changed + failed);
    }
}
