package app.benchmark;

/** An OpenCL operation (through JOCL) that failed: the device could not do what was asked. */
public class ClException extends RuntimeException {

    public ClException(String message, Throwable cause) {
        super(message, cause);
    }
}
