package unnamed;

/** The context of a picture: the data set it belongs to (null when none). */
public interface Context4 {

    /**
     * Callers must allow for null: a picture may belong to no data set.
     */
    Dataset getDataset();
}
