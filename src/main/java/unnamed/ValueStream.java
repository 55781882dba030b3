package unnamed;

import java.util.function.Supplier;

/** The values of one field read from one buffer of an E57 compressed vector: a reader and how many it gives. */
public class ValueStream {
    private final Supplier<Number> reader;
    private final int count;
    private int read;

    public ValueStream(Supplier<Number> reader, int count) {
        this.reader = reader;
        this.count = count;
    }

    /** Whether another value can be read from the buffer. */
    public boolean hasNext() {
        return read < count;
    }

    public Number next() {
        read++;
        return reader.get();
    }
}
