package unnamed;

/** A failure while writing a pack file, carrying its cause. */
public class PackException extends RuntimeException {
    public PackException(Throwable cause) {
        super(cause);
    }
}
