package unnamed;

/** The state of a session's features: what the session works on now. */
public interface FeatureState {

    /** The dataset the session shows now, or null. */
    Dataset getCurrentDataset();
}
