package unnamed;

/** The state of a session's features: what the session works on now. */
public interface FeatureState {

    /** The dataset the session shows now, or null. */
    Dataset getCurrentDataset();

    /** The session's link to a remote site server, or null when it works on its own (as it always does here). */
    default Link getState() {
        return null;
    }

    /** A link to a remote site server. */
    interface Link {
        boolean isConnected();
    }
}
