package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point33;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving an item as a shared document through the dialog, into a folder of the workspace. */
class SaveDocumentDialogTest {
    @TempDir
    Path home;

    @Test
    void savesTheItemAsADocumentInTheChosenFolder() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Path folder = Files.createDirectory(home.resolve("shared"));
        Archive item = new Archive(workspace);
        item.setTitle("Survey", false);
        DoubleReading pipe = new DoubleReading(null, null);
        // The pipe is 2 long on z. 0.5 is read back as a width of 1.0, so the width is twice that
        // value.
        pipe.setGeometry(new Point33(0, 0, 0), new Point33(0, 0, 2), 0.5);
        // The box spans (1, 1, 1) to (2, 3, 4). The point at y 2.9 lies inside, and the point at
        // 3.1 lies beyond the top y of 3.
        Match box = Match.of(new Entity(new Point33(1, 1, 1), new Point33(2, 3, 4)), null);
        IntReading tube = new IntReading(null, null);
        tube.setPoints(List.of(new Point33(0, 0, 0), new Point33(1, 0, 0)), 0.1);
        // The first flag is read back as pinned and the second as flagged. The box below gets the
        // reverse.
        pipe.setFlags(true, false);
        box.setFlags(false, true);
        item.addEntry(pipe);
        item.addEntry(box);
        item.addEntry(tube);
        // The dialog is built and driven on the event thread.
        SaveDocumentDialog dialog = Gui.onEdt(() -> new SaveDocumentDialog(null, AppContext.getInstance(), item));
        Gui.onEdt(() -> {
            dialog.folderCombo.setSelectedItem(folder.toFile());
            dialog.save();
        });
        List<Path> saved;
        try (var files = Files.list(folder)) {
            saved = files.toList();
        }
        // Exactly one file is written into the chosen folder.
        assertEquals(1, saved.size());
        assertTrue(item.isStored());
        assertNotNull(workspace.getDocumentStore().find(saved.get(0)));
        assertFalse(dialog.isDisplayable());

        Archive read = Archive.load(saved.get(0));
        assertEquals("Survey", read.getTitle());
        assertTrue(read.isStored());
        // The PATH attribute holds the saved file's own path.
        assertEquals(saved.get(0).toString(), read.getAttribute(ItemKeys.PATH.name()));
        // Entries come back in the order they were added.
        List<Entry> entries = read.getEntries();
        assertEquals(3, entries.size());
        DoubleReading pipeRead = (DoubleReading) entries.get(0);
        assertEquals(2.0, pipeRead.getLength(false), 1e-9);
        assertEquals(1.0, pipeRead.getWidth(false), 1e-9);
        assertTrue(pipeRead.isPinned() && !pipeRead.isFlagged());
        Match boxRead = (Match) entries.get(1);
        assertTrue(boxRead.contains(1.5, 2.9, 3.9));
        assertFalse(boxRead.contains(1.5, 3.1, 3.9));
        assertTrue(boxRead.isFlagged() && !boxRead.isPinned());
        IntReading tubeRead = (IntReading) entries.get(2);
        assertEquals(tube.getVertices(false), tubeRead.getVertices(false));
        assertEquals(0.1, tubeRead.getRadius(false), 1e-9);
    }
}
