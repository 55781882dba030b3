package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The checks of the tag-file import: a file without its required columns (ArgumentsIssue) and the report of failed checks (IssueReport). */
class ReportInfoTest {

    @Test
    void aFileWithoutItsRequiredColumnsIsSkippedAndOnlyFailedChecksAreReported(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Options options = Session.getOptions();
        // This header fails the file check, so no row is added or counted as failed; only one
        // issue is recorded.
        File tags = Files.writeString(home.resolve("bad.csv"), "TAG;NAME\nred;pipe-7\n").toFile();
        ReportInfo controller = new ReportInfo(workspace, options);
        controller.importFiles(List.of(tags), options.getCatalog().getArchive(Category.DacElements).getRootDirectory(),
                true, p -> { });
        assertEquals(0, controller.getAdded() + controller.getFailed());
        assertEquals(1, controller.getIssueCount());

        // One required column short is invalid. A repeated column is invalid even when every
        // required column is present.
        assertFalse(new ArgumentsIssue("h", 1, new String[] {"NAME"}).isValid());
        assertFalse(new ArgumentsIssue("h", 1, new String[] {"NAME", "TAG", "DESCRIPTION", "NAME"}).isValid());
        assertTrue(new ArgumentsIssue("h", 1, new String[] {"NAME", "TAG", "DESCRIPTION"}).isValid());

        IssueReport report = new IssueReport();
        report.addIssue(new ArgumentsIssue("good.csv", 1, new String[] {"NAME", "TAG"}));
        report.addIssue(new ArgumentsIssue("bad.csv", 1, new String[] {"TAG"}));
        // One failed header check is enough to make the whole set invalid.
        assertFalse(IssueReport.allValid(report.getIssues(IssueType.FILECHECK_HEADER)));
        // The folder "out" does not exist yet; writeReport has to create it for the read below to
        // work.
        Path file = home.resolve("out").resolve("report.txt");
        report.writeReport(file, new Date(), 2);
        String text = Files.readString(file);
        // Only failed checks are listed, so the good file never appears.
        assertTrue(text.contains("bad.csv") && !text.contains("good.csv"), text);
    }
}
