package unnamed;

/** The byte range [start, end) a chunk of a binary container takes in its file. */
public class TagStats {

    private long start;
    private long end;

    public TagStats(long start, long end) {
        set(start, end);
    }

    public final synchronized void set(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public final synchronized void set(TagStats other) {
        set(other.getStart(), other.getEnd());
    }

    /** Back to the empty range at 0. */
    public final void reset() {
        set(0L, 0L);
    }

    /** The range starts at the position (where a chunk's writing begins). */
    public final synchronized void markStart(long position) {
        start = position;
    }

    /** The range ends at the position (where a chunk's writing ended). */
    public final synchronized void markEnd(long position) {
        end = position;
    }

    public final synchronized long getStart() {
        return start;
    }

    public final synchronized long getEnd() {
        return end;
    }

    /** Where the range starts (the same as {@link #getStart()}). */
    public final long getOffset() {
        return getStart();
    }

    /** The number of bytes in the range (the same as {@link #getCount()}). */
    public final long getLength() {
        return getCount();
    }

    /** The number of bytes in the range. */
    public final synchronized long getCount() {
        return end - start;
    }
}
