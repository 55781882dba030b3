package unnamed;

/**
 * A mutable counter that lambdas and loops add to: counts hits ({@link #increment()}) or sums
 * amounts ({@link #add(long)}), and reads back as an index ({@link #get()}) or a total.
 */
public class Collector {

    private long value;

    public Collector() {
        this(0);
    }

    public Collector(long start) {
        this.value = start;
    }

    /** Restarts the count at the given value. */
    public void start(int start) {
        value = start;
    }

    public void increment() {
        value++;
    }

    public void add(long amount) {
        value += amount;
    }

    public void reset() {
        value = 0;
    }

    /** The count as an int, e.g. the index of the next element. */
    public int get() {
        return (int) value;
    }

    public int getCount() {
        return (int) value;
    }

    public void setCount(int count) {
        value = count;
    }

    public int total() {
        return (int) value;
    }

    public long getTotal() {
        return value;
    }
}
