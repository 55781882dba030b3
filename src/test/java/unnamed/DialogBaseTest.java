package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** A DialogBase shows a field per column of its target, edits the target and tells its observers; its button closes it while it is blocked. */
class DialogBaseTest {

    /**
     * A one-column target whose setValue always accepts. isModal is false so that show, called on
     * the event thread, does not hold the test up.
     */
    static class Form extends DialogBase {
        static final Column NAME = () -> "name";
        Object value = "a";

        @Override
        public Stream<Column> getKeys() {
            return Stream.of(NAME);
        }

        @Override
        public Object getValue(Column column) {
            return value;
        }

        @Override
        public boolean setValue(Column column, Object newValue, boolean isSet) {
            value = newValue;
            return true;
        }

        @Override
        public boolean isModal() {
            return false;
        }

        @Override
        protected OptionType getOptionType() {
            return OptionType.OK;
        }

        @Override
        protected String getMessageKey() {
            return "";
        }

        @Override
        protected boolean isCancelEnabled() {
            return true;
        }

        /**
         * Blocked, so the button clicked at the end closes the dialog.
         */
        @Override
        protected boolean isBlocked() {
            return true;
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    void editsTheTargetAndCloses() throws Exception {
        Form form = new Form();
        List<Object> seen = new ArrayList<>();
        form.addObserver(Form.NAME, (source, value) -> seen.add(value));
        Gui.onEdt(() -> form.show(null));
        JDialog dialog = Gui.showing(JDialog.class);
        try {
            Gui.onEdt(() -> {
                JTextField field = Gui.find(dialog.getContentPane(), JTextField.class);
                assertEquals("a", field.getText());
                field.setText("b");
                // The action commits the text. The checks after onEdt expect the target and the
                // observer to be updated already.
                field.postActionEvent();
            });
            assertEquals("b", form.value);
            assertEquals(List.of("b"), seen);
            // The button may appear later than the field, so wait for it instead of looking once.
            Gui.waitFor(() -> !Gui.findAll(dialog.getContentPane(), JButton.class).isEmpty());
            Gui.onEdt(() -> Gui.find(dialog.getContentPane(), JButton.class).doClick());
            assertFalse(dialog.isVisible());
        } finally {
            // Dispose even when a check fails, so the window does not carry into other tests.
            Gui.onEdt(dialog::dispose);
        }
    }
}
