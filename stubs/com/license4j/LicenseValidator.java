/* Stand-in for license4j (not served here): licence validation that always refuses. */
package com.license4j;

/** Validates and activates licences. Here there is no licence server, and every licence is refused. */
public class LicenseValidator {

    private LicenseValidator() {
    }

    /** Online activation: no server answers, so the licence comes back unactivated and invalid. */
    public static License autoActivate(License license) {
        return new License(license.getLicenseString(), keyOf(license), ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR);
    }

    /** Online deactivation: no server answers. */
    public static License autoDeactivate(License license) {
        return new License(license.getLicenseString(), keyOf(license), ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR);
    }

    private static String keyOf(License license) {
        return license.getLicenseKey() == null ? null : license.getLicenseKey().getTheKey();
    }
}
