package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A CSV of markers imported into the project's active archive, its report shown; a row of another length is reported and skipped. */
class ImportTaskTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void importsMarkersWithItsReport(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Options project = Session.getContext();
        Path csv = home.resolve("markers.csv");
        // the header cells are blank, as the importer's header names are
        Files.writeString(csv, ",,,,,,,\nP1,,1.5,2,3,pipe,http://example.org/1,first\nP2,,4,5,6,,,second\nbroken,row\n");
        ImportTask task = new ImportTask(project, null);
        task.config(csv);
        // execute runs on another thread so this thread can read and close the report it shows.
        CompletableFuture<Boolean> run = CompletableFuture.supplyAsync(task::execute);

        JDialog report = Gui.showing(JDialog.class);
        String text = Gui.onEdt(() -> Gui.find(report.getContentPane(), JTextArea.class).getText());
        assertTrue(text.contains("broken"), text);
        // The report names the skipped row, and its text holds the two markers read.
        assertTrue(text.contains("2"), text);
        Gui.onEdt(report::dispose);
        assertTrue(run.get());

        Archive archive = project.getArchiveManager().getActiveArchive();
        // The markers keep the file's order, so P1 comes first.
        List<Entry> markers = archive.getEntries(e -> e instanceof SelectionSource);
        assertEquals(2, markers.size());
        SelectionSource first = (SelectionSource) markers.get(0);
        // Cells three to five are x, y and z; the sixth is the tags, the seventh the link and the
        // eighth the description.
        assertEquals(project.toPoint(1.5, 2, 3, true), first.getPosition());
        assertEquals("first", first.getDescription());
        assertEquals("pipe", first.getTags());
        assertEquals("http://example.org/1", String.valueOf(first.getLink()));
    }
}
