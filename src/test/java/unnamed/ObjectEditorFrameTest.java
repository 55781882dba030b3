package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObjectEditorFrameTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** The editor's own buttons (not the combo boxes' arrows), in the order they are laid out. */
    private static List<JButton> buttons(ObjectEditorFrame editor) {
        // Index 0 is the add button and index 1 the save button, as this class uses them.
        return Gui.findAll(editor.getContentPane(), JButton.class).stream().filter(b -> b.getClass() == JButton.class).toList();
    }

    /**
     * Fills fields 1 to 8 and clicks add, leaving field 0, the path's name, alone. Field 4 takes
     * degrees and field 8 seconds.
     */
    private static void addItem(List<JTextField> fields, JButton add, String x, String seconds) throws Exception {
        Gui.onEdt(() -> {
            fields.get(1).setText(x);
            fields.get(2).setText("0");
            fields.get(3).setText("0");
            fields.get(4).setText("90");
            fields.get(5).setText("0");
            fields.get(6).setText("0");
            fields.get(7).setText("0");
            fields.get(8).setText(seconds);
            add.doClick();
        });
    }

    /** Waypoints added by hand, the first deleted (the rest renumbered), and the path saved into the schedule document. */
    @Test
    void itemsAreAddedDeletedRenumberedAndSaved(@TempDir Path home) throws Exception {
        Document3 document = new Document3(Gui.workspace(home));
        ObjectEditorFrame editor = Gui.onEdt(() -> {
            ObjectEditorFrame frame = new ObjectEditorFrame(document, null);
            frame.pack();
            frame.setVisible(true);
            return frame;
        });
        List<JTextField> fields = Gui.findAll(editor.getContentPane(), JTextField.class);
        List<JButton> buttons = buttons(editor);
        addItem(fields, buttons.get(0), "1", "2");
        addItem(fields, buttons.get(0), "5", "3");
        assertEquals(2, editor.table.getRowCount());
        Item2 second = editor.model.getItems().get(1);
        // Typing 3 seconds gives 3000 ms, and 90 in field 4 gives π/2 radians.
        assertEquals(3000, second.getTime());
        assertEquals(Math.PI / 2, second.getAngle(), 1e-6);
        assertEquals(5f, second.getPosition().x, 1e-6);

        // a right click on the first row's last column asks to delete it; yes
        Gui.onEdt(() -> {
            editor.table.setRowSelectionInterval(0, 0);
            editor.table.setColumnSelectionInterval(7, 7);
        });
        // Posted with invokeLater so this thread stays free to find and answer the confirm dialog
        // while the press is handled.
        SwingUtilities.invokeLater(() -> editor.table.dispatchEvent(new MouseEvent(editor.table, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
        JDialog confirm = Gui.showing(JDialog.class);
        // The dialog's first button is taken as the yes answer.
        Gui.onEdt(() -> Gui.findAll(confirm.getContentPane(), JButton.class).get(0).doClick());
        // Waited for, since the deletion follows the answer on the event thread.
        Gui.waitFor(() -> editor.table.getRowCount() == 1 && editor.model.getItems().size() == 1);
        assertEquals(List.of(second), editor.model.getItems());
        // The surviving item is renumbered from 1 to 0.
        assertEquals(0, second.getId());

        // saved: the path joins the document
        Gui.onEdt(() -> {
            fields.get(0).setText("north");
            // The buttons are fetched again. Saving hides the editor, as the last assertion
            // checks.
            buttons(editor).get(1).doClick();
        });
        assertEquals(List.of(editor.model), document.getBudgets());
        assertEquals("north", document.getBudgets().get(0).getName());
        assertTrue(!editor.isVisible());
    }
}
