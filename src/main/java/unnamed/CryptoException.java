package unnamed;

/** A failure of the AES helpers (AesCipherUtil): the message and the cause (key, cipher or I/O). */
public class CryptoException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
