package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the licence key dialog with the title bar button cancels it. */
class DialogCloseListener2 extends WindowAdapter {
    private final ConnectionKeyDialog dialog;

    DialogCloseListener2(ConnectionKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Closing with the title bar takes the same path as cancel().
        dialog.cancel();
    }
}
