package unnamed;

/** The answers to a document-sharing request: ignore it, subscribe to the document, take its update (UNKNOWN: no answer). */
public enum ResponseType {
    IGNORE,
    SUBSCRIBE,
    UPDATE,
    UNKNOWN
}
