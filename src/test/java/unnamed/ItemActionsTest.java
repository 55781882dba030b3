package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The action of a shared document (one found on disk) opens it: its archive is read from the file
 * and shown in the catalog's tree, under the shared documents, selected.
 */
class ItemActionsTest {
    @TempDir
    Path home;

    @Test
    void openingADocumentLoadsItsArchive() throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Archive survey = new Archive(workspace);
        survey.setTitle("Survey", false);
        // The archive is saved to disk first, so the action has a file to read it from.
        survey.saveTo(home.resolve("survey"));
        Document2 document = Document2.create(home.resolve("survey"), Category.Subscriptions);
        // The listener is run on the event thread with no event.
        Gui.onEdt(() -> ItemActions.createListener(document, workspace).actionPerformed(null));
        assertNotNull(document.getArchive(true));
        assertEquals("Survey", document.getArchive(true).getTitle());
        Catalog catalog = Session.getOptions().getCatalog();
        Archive opened = document.getArchive(true);
        assertSame(opened, catalog.getSelected());
        // The opened archive's directory is placed under the Subscriptions archive.
        assertTrue(catalog.getArchive(Category.Subscriptions).getDirectory().getChildren().contains(opened.getDirectory()));
    }
}
