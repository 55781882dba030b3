package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/** Selects a form field's text when it gets the focus, so that typing replaces it. */
public class FieldFocusListener extends FocusAdapter {
    private final JTextField field;

    public FieldFocusListener(JTextField field, Workspace workspace) {
        this.field = field;
    }

    @Override
    public void focusGained(FocusEvent e) {
        field.selectAll();
    }
}
