package unnamed;

/** A time range in which a 4D task's element is taken out of the scene (hidden). */
public class Booking {
    private final long start;
    private final long end;

    public Booking(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /** Whether the time lies in the range. */
    public boolean isActive(long time) {
        return time >= start && time <= end;
    }
}
