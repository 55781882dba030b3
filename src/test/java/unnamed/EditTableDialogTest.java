package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditTableDialogTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** The dialog main opens on the session's entry, its buttons: delete, add, cancel, ok. */
    private static EditTableDialog open(Entry entry) throws Exception {
        Session.getInstance().select(entry);
        EditTableDialog.main(new String[0]);
        return Gui.showing(EditTableDialog.class);
    }

    private static List<JButton> buttons(EditTableDialog dialog) {
        // Exact class only, so subclasses of JButton are left out and the list runs delete, add,
        // cancel, ok.
        return Gui.findAll(dialog.getContentPane(), JButton.class).stream().filter(b -> b.getClass() == JButton.class).toList();
    }

    /** A table of an entry's elements edited: a row added and named, one deleted, a value changed, saved back. */
    @Test
    void rowsAreEditedAndSavedIntoTheEntry(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        ShapeGroup entry = new ShapeGroup();
        entry.addData(new Object[] { ElementType.USER_DEFINED, "a", 1, 1.0, 2.0, 3.0, "first" });
        entry.addData(new Object[] { ElementType.USER_DEFINED, "b", 2, 4.0, 5.0, 6.0, "second" });
        EditTableDialog dialog = open(entry);
        JXTable table = Gui.findAll(dialog.getContentPane(), JXTable.class).get(0);
        assertEquals(2, table.getRowCount());

        Gui.onEdt(() -> {
            buttons(dialog).get(1).doClick(); // add: a new row, its name being edited
            // The add leaves the name cell open in its editor. Stop it so the values set below go
            // straight into the table.
            table.getCellEditor().stopCellEditing();
            table.setValueAt("pole", 2, Columns.nameColumn.getIndex());
            table.setValueAt(7.5, 2, Columns.XColumn.getIndex());
            table.setValueAt(true, 2, Columns.publicColumn.getIndex());
            // Selecting the first row, a, makes delete remove it, and b moves to row 0.
            table.setRowSelectionInterval(0, 0);
            buttons(dialog).get(0).doClick(); // delete the first row
            // Row 0 is b now. Its comment is read back below through getValue.
            table.setValueAt("changed", 0, Columns.commentColumn.getIndex());
            buttons(dialog).get(3).doClick(); // ok
        });

        assertTrue(dialog.isConfirmed());
        assertFalse(dialog.isDisplayable());
        // After ok: b comes first, with the new comment and its x unchanged, and the added row
        // second.
        assertEquals("b", entry.getElement(0).getName());
        assertEquals("changed", entry.getElement(0).getValue());
        assertEquals(4.0, entry.getElement(0).getPosition(null).x);
        assertEquals("pole", entry.getElement(1).getName());
        assertEquals(7.5, entry.getElement(1).getPosition(null).x);
        assertTrue(entry.getElement(1).isShared());
        assertTrue(entry.getState() instanceof int[]);
    }

    /** An element the user may not edit: its row is not deleted and only its comment is edited; cancel keeps the entry. */
    @Test
    void aFixedElementKeepsItsRow(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        ShapeGroup entry = new ShapeGroup();
        // A STRUCTURE element: its comment may be edited, but not its name, and the row may not be
        // deleted.
        entry.setElement(0, new ModelElement(ElementType.STRUCTURE, "fixed", 0, 0, 0, 0, false, "", false));
        EditTableDialog dialog = open(entry);
        JXTable table = Gui.findAll(dialog.getContentPane(), JXTable.class).get(0);
        Gui.onEdt(() -> {
            assertFalse(table.isCellEditable(0, Columns.nameColumn.getIndex()));
            assertTrue(table.isCellEditable(0, Columns.commentColumn.getIndex()));
            table.setRowSelectionInterval(0, 0);
            // Delete is disabled on this row. The click below checks that it removes nothing even
            // so.
            assertFalse(buttons(dialog).get(0).isEnabled());
            buttons(dialog).get(0).doClick();
            assertEquals(1, table.getRowCount());
            table.setValueAt("note", 0, Columns.commentColumn.getIndex());
            // Cancel drops the comment typed into the table, so the entry's value stays empty.
            buttons(dialog).get(2).doClick(); // cancel
        });
        assertFalse(dialog.isConfirmed());
        assertEquals("", entry.getElement(0).getValue());
    }
}
