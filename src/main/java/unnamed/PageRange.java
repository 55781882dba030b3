package unnamed;

/** The versions of a page format (from, to, both included) in which an entry is present. */
public record PageRange(int from, int to) {

    /** Every version. */
    public static final PageRange FULL = new PageRange(0, Integer.MAX_VALUE);

    public boolean accepts(int version) {
        return from <= version && version <= to;
    }

    public boolean overlaps(PageRange other) {
        return from <= other.to && other.from <= to;
    }
}
