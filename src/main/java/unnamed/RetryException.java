package unnamed;

/** Thrown by a step that cannot go on now (a full queue) and is to be tried again later. */
public class RetryException extends RuntimeException {

    public RetryException(String message) {
        super(message);
    }
}
