/* Stand-in for license4j (not served here): licence validation that always refuses. */
package com.license4j;

/** The outcome of validating a licence. The stand-in never answers LICENSE_VALID. */
public enum ValidationStatus {
    LICENSE_VALID,
    LICENSE_INVALID,
    LICENSE_EXPIRED,
    LICENSE_MAINTENANCE_EXPIRED
}
