package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Selects the licence key field's text when it gets the focus, so that typing replaces it. */
class KeyFieldFocusListener extends FocusAdapter {
    private final ConnectionKeyDialog dialog;

    KeyFieldFocusListener(ConnectionKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.keyField.selectAll();
    }
}
