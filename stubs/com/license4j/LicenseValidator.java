/* Stand-in for license4j (not served here): licence validation that always refuses. */
package com.license4j;

/** Validates and activates licences. Here there is no licence server, and every licence is refused. */
public class LicenseValidator {

    private LicenseValidator() {
    }

    /**
     * Offline check of a licence text's signature: the stand-in checks none, so the licence is invalid and
     * not activated. A blank text carries no licence string.
     */
    public static License validate(String licenseString) {
        return new License(licenseString == null || licenseString.isBlank() ? null : licenseString, null,
                ActivationStatus.ACTIVATION_REQUIRED);
    }

    /** Online check of a licence key: no licence server answers. */
    public static License validateKey(String licenseKey) {
        return new License(null, licenseKey, ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR);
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
