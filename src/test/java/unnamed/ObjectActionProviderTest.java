package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The default entry of an archive's selection menu opens its object actions: the dialog shows its
 * lock toggle, which locks the archive.
 */
class ObjectActionProviderTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void theArchivesDialogLocksIt(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Archive folder = Session.getOptions().getCatalog().getArchive(Category.ImportedFiles);
        Session.getInstance().select(folder);
        // Checked first, so the final assertion shows that the toggle did the locking.
        assertFalse(folder.isLocked());
        SelectionMenuProvider menu = new SelectionMenuProvider(List.of(folder));
        // The items are built and copied on the event thread. orElseThrow fails the test if no
        // item is the default.
        ListItem open = Gui.onEdt(() -> new ArrayList<>(menu.getItems(new MouseContext(null, menu))))
                .stream().filter(ListItem::isDefault).findFirst().orElseThrow();
        Gui.onEdt(() -> open.getAction().run());
        EventDialog dialog = Gui.showing(EventDialog.class);
        List<JToggleButton> toggles = Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), JToggleButton.class).stream()
                .filter(t -> SwingUtilities.getAncestorOfClass(TargetPanel.class, t) == null).toList()); // not the options panel's
        // Exactly one toggle must lie outside the target panel, or the click below would be
        // ambiguous.
        assertEquals(1, toggles.size());
        Gui.onEdt(() -> toggles.get(0).doClick());
        assertTrue(folder.isLocked());
    }
}
