/* Stand-in for license4j (not served here): licence validation that always refuses. */
package com.license4j;

/** A licence key as the user typed it. */
public class LicenseKey {
    private final String theKey;

    LicenseKey(String theKey) {
        this.theKey = theKey;
    }

    public String getTheKey() {
        return theKey;
    }
}
