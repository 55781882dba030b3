/* Stand-in for license4j (not served here): licence validation that always refuses. */
package com.license4j;

import java.util.Date;

/**
 * The signed content of a licence. The stand-in verifies no signature, so a licence it builds has
 * no signed content: every field is empty.
 */
public class LicenseText {

    LicenseText() {
    }

    public String getCustomSignedFeature(String name) {
        return null;
    }

    public Date getLicenseExpireDate() {
        return null;
    }

    /** The licence's number; a licence without signed content has none (0). */
    public long getLicenseID() {
        return 0;
    }

    /** When the licence was made (milliseconds since 1970), or null if unknown. */
    public Long getLicenseGenerationDateTime() {
        return null;
    }

    public String getCustomUnsignedFeature(String name) {
        return null;
    }

    public String getUserCompany() {
        return null;
    }

    public String getUserEMail() {
        return null;
    }

    public String getUserFullName() {
        return null;
    }
}
