package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class LicenseManager3Test extends LicenceWindows {

    /** The licence-only start on a machine without a licence: the licence window, then a refusal. */
    @Test
    void startWithoutLicenceShowsTheLicenceWindowAndRefuses() throws Exception {
        config();
        LicenseDialog window = openLicenceWindow(false);
        assertEquals(5, buttons(window).size());
        assertFalse(closeLicenceWindow(window));
        assertFalse(config.getLicence().verifyLicense());
    }

    /** Made-up licences of every form are refused, whichever back end they go to. */
    @Test
    void madeUpLicencesAreRefused() throws Exception {
        LicenseManager3 manager = new LicenseManager3(config(), ProductType.MYSURVEYAPPLICATION, false);
        for (String licence : new String[] { "MADE UP\nLICENCE TEXT", "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY",
                "ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF-ABCDEF", "not a licence" }) {
            assertFalse(manager.activate(licence), licence);
            assertFalse(manager.verifyLicense(), licence);
            assertFalse(manager.isActivated(), licence);
        }
        LicenseManager3 onPremise = new LicenseManager3(config, "localhost:1");
        assertEquals(LicenseBackend.CRYPTLEX, onPremise.getLicenseProvider());
        assertFalse(onPremise.checkLicense(false));
        assertFalse(onPremise.verifyLicense());
        assertFalse(onPremise.hasAccess());
        assertFalse(onPremise.consumeCounter("scans", 1));
    }

    /** The key form tells the licence system; the connection key dialog's OK rests on it. */
    @Test
    void keyFormTellsTheLicenceSystem() {
        assertEquals(LicenseBackend.CRYPTLEX, LicenseBackend.fromName(" 0A1B2C-3D4E5F-6A7B8C-9D0E1F-2A3B4C-5D6E7F "));
        assertEquals(LicenseBackend.LICENSE4J, LicenseBackend.fromName("ABCDE-12345-FGHIJ-67890"));
        assertEquals(LicenseBackend.LICENSE4J, LicenseBackend.fromName("signed\nlicence"));
        for (String other : new String[] { null, "", "ABCDE-12345", "abcdef-abcdef-abcdef-abcdef-abcdef-abcdef" }) {
            assertEquals(LicenseBackend.UNDEFINED, LicenseBackend.fromName(other), other);
        }
    }

    /** A licence tied to a network domain refuses any other domain. */
    @Test
    void tiedDomainMustBeTheMachines() {
        Feature.TieToDomain.setEnabled(true);
        try {
            assertFalse(LicenseManager3.isDomainAllowed("made-up.invalid"));
        } finally {
            Feature.TieToDomain.setEnabled(false);
        }
    }
}
