package unnamed;

/** How a document is saved: directly, with validation on request, or always through validation. */
public enum DialogMode {
    DEFAULT, VALIDATION, MANDATORYVALIDATION
}
