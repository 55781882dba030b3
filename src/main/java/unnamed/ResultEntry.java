package unnamed;

/**
 * One entry of a fit or route result: the entry (shape, surface) that a search of the point data
 * takes part of its points from or leaves out.
 */
public class ResultEntry {

    protected final Entry entry;

    public ResultEntry(Entry entry) {
        this.entry = entry;
    }

    /** The entry this result is about. */
    public Entry getEntry() {
        return entry;
    }

    /** The shape of the result: its entry. */
    public Entry getShape() {
        return entry;
    }

    @Override
    public String toString() {
        return String.valueOf(entry);
    }
}
