package unnamed;

/** Thrown where a feature needs a licence that this installation lacks. */
public class LicenseException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
