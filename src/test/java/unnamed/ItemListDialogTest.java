package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.jogamp.vecmath.Vector3d;

import geometry.Matrix2;

/**
 * The list of the session's reference systems (behind the licence check): it shows the project's
 * world system and one the user made, the current one selected; activating the user's system from its
 * context menu makes it current and places the session's archive in it.
 */
class ItemListDialogTest {

    private ItemListDialog dialog;

    @AfterEach
    void close() throws Exception {
        Gui.onEdt(dialog::dispose);
    }

    @Test
    void activatingASystemFromTheContextMenuMakesItCurrent(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Session session = Session.getInstance();
        Matrix2 shift = new Matrix2();
        shift.setIdentity();
        // The translation (1, 2, 3) puts 3 in m23, the z translation checked at the end.
        shift.setTranslation(new Vector3d(1, 2, 3));
        EditableItem local = new EditableItem("l", shift, Context.USER_DEFINED, "", "");
        session.addItem(local); // a system the user made
        Archive archive = new Catalog().getRoot();
        session.select(archive);

        dialog = Gui.onEdt(() -> new ItemListDialog(null, "", false));
        Gui.onEdt(() -> dialog.setVisible(true));
        Gui.waitFor(dialog::isShowing);
        // The system the user made is listed last.
        int last = Gui.onEdt(() -> dialog.list.getModel().getSize()) - 1;
        assertSame(local, Gui.onEdt(() -> dialog.list.getModel().getElementAt(last)));
        // The world system has no transform.
        assertNull(Gui.onEdt(() -> dialog.list.getSelectedValue()).getTransform()); // the world, current

        Gui.onEdt(() -> {
            dialog.list.setSelectedIndex(last);
            // A popup-trigger release at (5, 5) with one click, as a right click gives.
            dialog.showContextMenu(new MouseEvent(dialog.list, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true));
        });
        // The popup shows later; its menu is the first element of the selected path.
        Gui.waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        Gui.onEdt(() -> ((JMenuItem) menu.getComponent(0)).doClick());

        assertSame(local, Session.getSelection().getCurrent());
        // Activating moves the archive by the system's z translation of 3.
        assertEquals(3, archive.getMatrix().m23, 1e-9);
    }
}
