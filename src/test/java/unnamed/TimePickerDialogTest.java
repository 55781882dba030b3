package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/** TimePickerDialog: OK takes the picked day with the spinners' time; cancel leaves it unconfirmed. */
class TimePickerDialogTest {

    @Test
    void okTakesTheSpinnersTime() throws Exception {
        Calendar start = new GregorianCalendar(2024, Calendar.MARCH, 5, 10, 20, 30);
        // Swing components are built and used on the event thread.
        TimePickerDialog picker = Gui.onEdt(() -> new TimePickerDialog(TimePickerDialog.DATE_AND_TIME, start.getTime(), false));
        List<JButton> buttons = Gui.onEdt(() -> {
            List<JSpinner> spinners = Gui.findAll(picker.getContentPane(), JSpinner.class);
            // Spinner 0 sets the hour and spinner 2 the second; the minute is left at 20.
            spinners.get(0).setValue(7);
            spinners.get(2).setValue(45);
            return Gui.findAll(picker.getContentPane(), JButton.class);
        });
        Gui.onEdt(() -> buttons.get(buttons.size() - 2).doClick()); // OK, before cancel
        assertTrue(picker.isConfirmed());
        Calendar picked = Calendar.getInstance();
        picked.setTime(picker.getDate());
        // The day comes from the start value; only the time is taken from the spinners.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 20, 45).getTime(), picked.getTime());

        TimePickerDialog cancelled = Gui.onEdt(() -> new TimePickerDialog(TimePickerDialog.TIME_ONLY, false));
        Gui.onEdt(() -> {
            List<JButton> b = Gui.findAll(cancelled.getContentPane(), JButton.class);
            // The last button is cancel.
            b.get(b.size() - 1).doClick();
        });
        assertFalse(cancelled.isConfirmed());
    }
}
