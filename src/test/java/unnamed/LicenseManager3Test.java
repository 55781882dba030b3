package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LicenseManager3Test extends LicenceWindows {

    /** The licence-only start on a machine without a licence: the licence window, then a refusal. */
    @Test
    void startWithoutLicenceShowsTheLicenceWindowAndRefuses() throws Exception {
        config();
        LicenseDialog window = openLicenceWindow(false);
        // Closing the window without entering a licence leaves the check ungranted.
        assertFalse(closeLicenceWindow(window));
    }

    /** A licence tied to a network domain refuses any other domain than the machine's. */
    @Test
    void tiedDomainMustBeTheMachines() {
        // The feature switch is global; the finally turns it off again even when an assertion
        // fails, so other tests see it off.
        Feature.TieToDomain.setEnabled(true);
        try {
            assertFalse(LicenseManager3.isDomainAllowed("made-up.invalid"));
            assertTrue(LicenseManager3.isDomainAllowed(LicenseEvents.currentDomain()));
        } finally {
            Feature.TieToDomain.setEnabled(false);
        }
    }
}
