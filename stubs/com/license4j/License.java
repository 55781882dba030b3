/* Stand-in for license4j (not served here): licence validation that always refuses. */
package com.license4j;

import java.util.Date;

/**
 * A licence as the validator answers it. The stand-in cannot check a signature nor reach an
 * activation server, so every licence it answers is invalid and not activated.
 */
public class License {
    private final String licenseString;
    private final LicenseKey licenseKey;
    private final ActivationStatus activationStatus;

    License(String licenseString, String key, ActivationStatus activationStatus) {
        this.licenseString = licenseString;
        this.licenseKey = key == null ? null : new LicenseKey(key);
        this.activationStatus = activationStatus;
    }

    public ValidationStatus getValidationStatus() {
        return ValidationStatus.LICENSE_INVALID;
    }

    public ActivationStatus getActivationStatus() {
        return activationStatus;
    }

    public LicenseText getLicenseText() {
        return new LicenseText();
    }

    public String getLicenseString() {
        return licenseString;
    }

    public LicenseKey getLicenseKey() {
        return licenseKey;
    }

    public boolean isActivationRequired() {
        return true;
    }

    public boolean isActivationCompleted() {
        return activationStatus == ActivationStatus.ACTIVATION_COMPLETED;
    }

    /** Days left to activate; an invalid licence has none. */
    public int getLicenseActivationDaysRemaining(Date from) {
        return 0;
    }

    public String getManualActivationRequestString() {
        return null;
    }

    public String getManualDeactivationRequestString() {
        return null;
    }
}
