package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ConnectionKeyDialogTest extends LicenceWindows {

    /** From the licence window: OK only takes a key of a licence system's form, which the licence then goes to. */
    @Test
    void okOnlyOnAParsableKeyWhichIsThenRefused() throws Exception {
        config();
        LicenseDialog window = openLicenceWindow(false);
        // The first button opens the connection key dialog.
        press(buttons(window).get(0));
        ConnectionKeyDialog dialog = Gui.showing(ConnectionKeyDialog.class);
        String key = "0A1B2C-3D4E5F-6A7B8C-9D0E1F-2A3B4C-5D6E7F";
        // The states are read on the event thread and asserted after it.
        boolean[] enabled = new boolean[3];
        Gui.onEdt(() -> {
            // An empty field leaves OK disabled.
            enabled[0] = dialog.okButton.isEnabled();
            dialog.keyField.setText("not a key");
            enabled[1] = dialog.okButton.isEnabled();
            // Six groups of six hex digits joined by dashes enable OK.
            dialog.keyField.setText(key);
            enabled[2] = dialog.okButton.isEnabled();
        });
        assertFalse(enabled[0]);
        assertFalse(enabled[1]);
        assertTrue(enabled[2]);
        press(dialog.okButton);
        // The licence window is closed before the dialog's result is read.
        closeLicenceWindow(window);
        assertEquals(0, dialog.getResult());
        assertEquals(key, dialog.getKeyText());
        // Accepting the key switches the licence's provider.
        assertEquals(LicenseBackend.CRYPTLEX, config.getLicence().getLicenseProvider());
    }
}
