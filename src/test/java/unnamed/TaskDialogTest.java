package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import geometry.Transform;

import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskDialogTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * Only plain JButtons count; subclasses such as spinner and scroll arrows are left out, so the
     * indexes stay stable.
     */
    private static List<JButton> buttons(java.awt.Container c) {
        return Gui.findAll(c, JButton.class).stream().filter(b -> b.getClass() == JButton.class).toList();
    }

    /** A sequence's calendar event: its title typed, its start picked, and both kept in the sequence. */
    @Test
    void titleAndStartOfTheSequencesEventAreEdited(@TempDir Path home) throws Exception {
        Document3 document = new Document3(Gui.workspace(home));
        Transform identity = new Transform();
        identity.setIdentity();
        // The sequence starts as kind 0 and becomes kind 1 once its event is saved.
        CameraSequence sequence = new CameraSequence(0, "", "", 0L, identity);
        TaskDialog dialog = Gui.onEdt(() -> new TaskDialog(document, sequence));
        Gui.onEdt(() -> Gui.find(dialog.getContentPane(), JTextField.class).setText("pour slab"));

        // the start button opens the time picker; 14 h is picked
        SwingUtilities.invokeLater(() -> buttons(dialog.getContentPane()).get(0).doClick());
        // The click was queued rather than waited on, so the test thread is free to find and drive
        // the picker while it is open.
        TimePickerDialog picker = Gui.showing(TimePickerDialog.class);
        Gui.onEdt(() -> {
            Gui.find(picker.getContentPane(), JSpinner.class).setValue(14);
            List<JButton> pickerButtons = buttons(picker.getContentPane());
            pickerButtons.get(pickerButtons.size() - 2).doClick(); // its confirm button, before cancel
        });
        Gui.waitFor(() -> !picker.isShowing());

        // The dialog's second button saves and closes it.
        Gui.onEdt(() -> buttons(dialog.getContentPane()).get(1).doClick());
        assertFalse(dialog.isVisible());
        assertEquals(1, sequence.getKind());
        Task4 event = sequence.getPayload();
        assertEquals("pour slab", event.getTitle());
        assertEquals(14, event.getStart().get(Calendar.HOUR_OF_DAY));
        // Only the start was picked, so the end is the same as the start.
        assertEquals(event.getStart(), event.getEnd());

        // opened again, the dialog edits the same event
        TaskDialog again = Gui.onEdt(() -> new TaskDialog(document, sequence));
        assertEquals("pour slab", Gui.find(again.getContentPane(), JTextField.class).getText());
        Gui.onEdt(() -> Gui.find(again.getContentPane(), JTextField.class).setText("cure"));
        SwingUtilities.invokeLater(() -> buttons(again.getContentPane()).get(0).doClick());
        TimePickerDialog second = Gui.showing(TimePickerDialog.class);
        // This confirms the picker without changing the hour.
        Gui.onEdt(() -> buttons(second.getContentPane()).get(buttons(second.getContentPane()).size() - 2).doClick());
        Gui.waitFor(() -> !second.isShowing());
        Gui.onEdt(() -> buttons(again.getContentPane()).get(1).doClick());
        // Saving again edits the existing event object instead of replacing it.
        assertSame(event, sequence.getPayload());
        assertEquals("cure", event.getTitle());
    }
}
