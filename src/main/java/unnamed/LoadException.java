package unnamed;

/** A failure of a rendering or loading step, with the compile status that reports it. */
public class LoadException extends RuntimeException {

    private final CompileResult status;

    public LoadException(String message, CompileResult status) {
        this(message, status, null);
    }

    public LoadException(String message, CompileResult status, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    public CompileResult getStatus() {
        return status;
    }
}
