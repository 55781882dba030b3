package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The rows of a table that cannot be read: none. */
public class EmptyIterator implements Iterator<Row> {
    final Table table;

    public EmptyIterator(Table table) {
        this.table = table;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Row next() {
        throw new NoSuchElementException();
    }
}
