/* Stand-in for license4j (not served here): licence validation that always refuses. */
package com.license4j;

/** The outcome of an online activation. With no licence server, the stand-in answers a connection error; a licence not
 * activated online still requires activation. */
public enum ActivationStatus {
    ACTIVATION_REQUIRED,
    ACTIVATION_COMPLETED,
    ACTIVATION_NOT_REQUIRED,
    ACTIVATION_NOT_FOUND_ON_SERVER,
    ACTIVATION_SERVER_CONNECTION_ERROR,
    DEACTIVATION_COMPLETED
}
