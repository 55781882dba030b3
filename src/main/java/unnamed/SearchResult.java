package unnamed;

/** What a shape search found: the box round the object (null while none is found). */
public class SearchResult {

    /** The box found. */
    public Match box;
}
