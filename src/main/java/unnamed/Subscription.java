package unnamed;

/** Review state of a shared document: waiting for validation, refused, validated, or failed to save. */
public enum Subscription {
    PENDING, REFUSED, VALIDATED, ERROR
}
