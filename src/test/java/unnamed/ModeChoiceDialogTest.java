package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class ModeChoiceDialogTest extends LicenceWindows {

    /** From the licence window: the EDF edition chosen is kept, yet the licence check still refuses. */
    @Test
    void chosenEditionIsKeptButDoesNotPassTheCheck() throws Exception {
        config();
        LicenseDialog window = openLicenceWindow(false);
        // Button 2 of the licence window opens the mode choice dialog.
        press(buttons(window).get(2));
        ModeChoiceDialog dialog = Gui.showing(ModeChoiceDialog.class);
        Gui.onEdt(() -> dialog.advancedButton.doClick());
        press(dialog.getRootPane().getDefaultButton());
        // false means the licence window closed with the check refused.
        assertFalse(closeLicenceWindow(window));
        assertEquals(JOptionPane.OK_OPTION, dialog.getResult());
        assertEquals(LicenseLevel.EDFAVANCEE, config.getLicence().getEdition());
        assertFalse(config.getLicence().isValid());
        // the next start reads the edition back, tells its refusal and still refuses
        assertFalse(closeLicenceWindow(openLicenceWindow(true)));
        assertEquals(LicenseLevel.EDFAVANCEE, config.getLicence().getRequestedEdition());
        assertFalse(config.getLicence().verifyLicense());
    }
}
