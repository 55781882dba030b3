package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        SaveDocumentDialog dialog = Gui.onEdt(() -> new SaveDocumentDialog(null, AppContext.getInstance(), item));
        Gui.onEdt(() -> {
            dialog.folderCombo.setSelectedItem(folder.toFile());
            dialog.save();
        });
        List<Path> saved;
        try (var files = Files.list(folder)) {
            saved = files.toList();
        }
        assertEquals(1, saved.size());
        assertEquals("Survey", Archive.load(saved.get(0)).getTitle());
        assertTrue(item.isStored());
        assertNotNull(workspace.getDocumentStore().find(saved.get(0)));
        assertFalse(dialog.isDisplayable());
    }
}
