package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** The state of an image cache for the logs: its label, how many images it made, and the time since it opened. */
public class CacheStatus {

    private final String label;
    private final long start = System.currentTimeMillis();
    private final AtomicInteger count = new AtomicInteger();

    public CacheStatus(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The number of images the cache made. */
    public int getCount() {
        return count.get();
    }

    /** Milliseconds since the cache opened. */
    public long getElapsed() {
        return System.currentTimeMillis() - start;
    }

    void added() {
        count.incrementAndGet();
    }
}
