package unnamed;

/** Outcome of saving or sharing a document, and the sharing state of a shared one (pending, refused or validated, incoming or outgoing). */
public enum ResultCode {
    NONE,
    FILEOK,
    CANCELED,
    REMOVED,
    INPENDING,
    OUTPENDING,
    INREFUSED,
    OUTREFUSED,
    INVALIDATED,
    OUTVALIDATED
}
