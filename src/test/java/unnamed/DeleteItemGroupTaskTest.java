package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Behind the licence check, ignoring a shared document (its notice's button: the share manager's
 * IGNORE, ItemActions' delete) deletes its item group in the background: the document's archive goes
 * to the recycle bin.
 */
class DeleteItemGroupTaskTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** A shared document saved in the home and opened into the catalog (under the shared documents), as its open button does. */
    static Document2 opened(AppContext3 workspace, Path home) throws Exception {
        // The archive is saved under home/survey, where the document then reads it.
        Archive survey = new Archive(workspace);
        survey.setTitle("Survey", false);
        survey.saveTo(home.resolve("survey"));
        Document2 document = Document2.create(home.resolve("survey"), Category.Subscriptions);
        // The open listener runs on the event thread with no event, as its button would run it.
        Gui.onEdt(() -> ItemActions.createListener(document, workspace).actionPerformed(null));
        return document;
    }

    @Test
    void ignoringASharedDocumentPutsItsGroupInTheRecycleBin(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Document2 document = opened(workspace, home);
        Archive group = document.getArchive(true);
        assertFalse(group.isDeleted());

        Gui.onEdt(() -> workspace.getShareManager().applyAction(document, ResponseType.IGNORE));
        // The deletion runs in the background, so the test waits for it.
        Gui.waitFor(group::isDeleted);
        assertNull(document.getArchive(true)); // the document has no live archive left
    }
}
