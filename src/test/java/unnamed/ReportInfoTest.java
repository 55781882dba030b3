package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's tag-file import (ReportInfo) and the issue report it writes (IssueReport). */
class ReportInfoTest {

    @Test
    void aTagFileTagsTheElementsItNamesAndTheReportIsWritten(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Options options = Session.getOptions();
        Segment element = new Segment();
        element.setName("pipe-7", false);
        EntryFactory.register(element.getTypeId(), o -> new Segment()); // the kind, as its area registers it
        options.getCatalog().getArchive(Category.ImportedFiles).addEntry(element);
        Directory target = options.getCatalog().getArchive(Category.DacElements).getRootDirectory();
        File tags = Files.writeString(home.resolve("tags.csv"), "NAME;TAG\npipe-7;red\nunknown;blue\n;green\n").toFile();

        ReportInfo controller = new ReportInfo(workspace, options);
        assertNull(controller.getReport());
        List<Float> progress = new ArrayList<>();
        controller.importFiles(List.of(tags), target, true, progress::add);
        assertEquals(List.of(100f), progress);
        assertEquals(1, controller.getAdded());
        assertEquals(2, controller.getFailed());
        assertEquals(0, controller.getIssueCount());
        Entry tagged = target.getArchive().getEntries().get(0);
        assertEquals("pipe-7", tagged.getName());
        assertEquals("red", tagged.getTag());

        // the same file again: the element is in the folder already, its tag is changed and reported
        Files.writeString(tags.toPath(), "NAME;TAG\npipe-7;blue\n");
        controller.importFiles(List.of(tags), target, false, progress::add);
        assertEquals(1, controller.getChanged());
        assertEquals("blue", tagged.getTag());
        assertEquals(1, controller.getIssueCount());
        controller.getReport().update(controller.getAdded(), controller.getChanged(), controller.getFailed());
        String report = Files.readString(controller.getPath());
        assertTrue(report.contains("pipe-7"), report);
        assertTrue(report.contains("[2]"), report);
    }

    @Test
    void aFileWithoutItsRequiredColumnsIsSkippedAndOnlyFailedChecksAreReported(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Options options = Session.getOptions();
        File tags = Files.writeString(home.resolve("bad.csv"), "TAG;NAME\nred;pipe-7\n").toFile();
        ReportInfo controller = new ReportInfo(workspace, options);
        controller.importFiles(List.of(tags), options.getCatalog().getArchive(Category.DacElements).getRootDirectory(),
                true, p -> { });
        assertEquals(0, controller.getAdded() + controller.getFailed());
        assertEquals(1, controller.getIssueCount());

        assertFalse(new ArgumentsIssue("h", 1, new String[] {"NAME"}).isValid());
        assertFalse(new ArgumentsIssue("h", 1, new String[] {"NAME", "TAG", "DESCRIPTION", "NAME"}).isValid());
        assertTrue(new ArgumentsIssue("h", 1, new String[] {"NAME", "TAG", "DESCRIPTION"}).isValid());

        IssueReport report = new IssueReport();
        report.addIssue(new ArgumentsIssue("good.csv", 1, new String[] {"NAME", "TAG"}));
        report.addIssue(new ArgumentsIssue("bad.csv", 1, new String[] {"TAG"}));
        assertFalse(IssueReport.allValid(report.getIssues(IssueType.FILECHECK_HEADER)));
        Path file = home.resolve("out").resolve("report.txt");
        report.writeReport(file, new Date(), 2);
        String text = Files.readString(file);
        assertTrue(text.contains("bad.csv") && !text.contains("good.csv"), text);
    }
}
