package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The 4D window's schedule files: added through its tool bar, saved back, closed and loaded again. */
class AddFilesActionTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // Clears the recorded licence so that the next test starts without one.
        LicenseEvents.record(null);
    }

    /** Behind the licence check (the expert edition recorded), files added, saved, loaded back and exported. */
    @Test
    void addsSavesLoadsAndExportsScheduleFiles(@TempDir Path home) throws Exception {
        LicenseEvents.licenseTypeChanged(LicenseLevel.EXPERT);
        Gui.workspace(home);
        MainFrame4 frame = Gui.showing(MainFrame4.class);
        Document3 document = frame.getController();
        Path schedule = home.resolve("schedule.txt");
        // The first line is the metadata line. Each other line is a tab-separated bar: a name, a
        // time, the end time in ms, two numbers and the marked flag.
        List<String> lines = List.of("columns", "a\t1000\t5000\t1\t0\tfalse", "b\t2000\t9000\t2\t1\ttrue");
        Files.write(schedule, lines);

        MainFrame4Test.choose(MainFrame4Test.button(frame, AddFilesAction.class), schedule.toFile());
        // The document records the file by the path it was given.
        assertEquals(List.of(schedule.toString()), document.getFiles());
        // Curves keep the order of the file's lines.
        assertEquals(List.of("a", "b"), List.copyOf(document.getCurves().keySet()));
        Gui.waitFor(() -> frame.getFourthTable().getRowCount() == 2); // the bars' table shows them

        Path saved = home.resolve("saved.txt");
        MainFrame4Test.choose(MainFrame4Test.button(frame, SaveFileAction.class), saved.toFile());
        // Saving writes the lines back unchanged.
        assertEquals(lines, Files.readAllLines(saved));

        Gui.onEdt(() -> MainFrame4Test.button(frame, CloseAction.class).doClick());
        // Close empties the curves; loading the saved file restores them with their end times.
        assertTrue(document.getCurves().isEmpty());
        MainFrame4Test.choose(MainFrame4Test.button(frame, LoadFileAction.class), saved.toFile());
        assertTrue(frame.isLoaded());
        assertEquals(5000, document.getCurves().get("a").getEnd().getTimeInMillis());
        assertEquals(9000, document.getCurves().get("b").getEnd().getTimeInMillis());

        // the export writes the metadata line and the marked bars (b, marked in the file), read back as a schedule file
        Path exported = home.resolve("exported.txt");
        MainFrame4Test.choose(MainFrame4Test.button(frame, ExportAction.class), exported.toFile());
        assertEquals(List.of("columns", lines.get(2)), Files.readAllLines(exported));
        Gui.onEdt(() -> MainFrame4Test.button(frame, CloseAction.class).doClick());
        // Read back as a schedule file, addFile must report success.
        assertTrue(document.addFile(exported.toString()));
        assertEquals(List.of("columns"), List.copyOf(document.getMetadata().keySet()));
        assertEquals(List.of("b"), List.copyOf(document.getCurves().keySet()));
    }
}
