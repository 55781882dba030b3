package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the records of an E57 compressed vector block by block. The vector's binary section (at the
 * table's file offset) begins with its header: section id, 7 reserved bytes, the section's logical
 * length, the physical offsets of its data and index packets. Data packets (type 1) hold one buffer
 * for each field; index (0) and empty (2) packets are passed over.
 */
public class RowIterator implements Iterator<Row> {
    private static final int DATA_PACKET = 1;

    private final DataInputStream in;
    private final Table table;
    private final ByteOrder order;
    private final Filter[] filters;
    private final int pageSize;
    /** Logical offset the input stands at. */
    private long at;
    private long sectionEnd;
    private int position;

    public RowIterator(InputStream in, Table table, ByteOrder order) throws IOException {
        this.in = new DataInputStream(in);
        this.table = table;
        this.order = order;
        this.pageSize = table.context.header.blockSize;
        this.filters = new Filter[table.getColumnCount()];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = new Filter(table.variables[i], this);
        }
        long section = logical(table.step);
        skipTo(section);
        ByteBuffer header = read(32);
        header.position(8);
        long sectionLength = header.getLong();
        long data = logical(header.getLong());
        sectionEnd = section + sectionLength;
        skipTo(data);
    }

    /** Passes over the records before offset; answers this. */
    public RowIterator startAt(int offset) throws IOException {
        Number[] skipped = new Number[Row.BLOCK];
        while (position < offset) {
            int n = Math.min(Row.BLOCK, offset - position);
            int read = n;
            for (Filter f : filters) {
                read = Math.min(read, f.apply(skipped, 0, n));
            }
            if (read <= 0) break;
            position += read;
        }
        return this;
    }

    private long logical(long physical) {
        long payload = pageSize - Archive2.CHECKSUM_SIZE;
        return (physical / pageSize) * payload + Math.min(physical % pageSize, payload);
    }

    private void skipTo(long offset) throws IOException {
        while (at < offset) {
            long n = in.skip(offset - at);
            if (n <= 0) {
                if (in.read() < 0) throw new java.io.EOFException();
                n = 1;
            }
            at += n;
        }
    }

    private ByteBuffer read(int n) throws IOException {
        byte[] bytes = new byte[n];
        in.readFully(bytes);
        at += n;
        return ByteBuffer.wrap(bytes).order(order);
    }

    /** Reads the next data packet and hands each field its buffer; false at the section's end. */
    boolean readPacket() throws IOException {
        while (at + 4 <= sectionEnd) {
            ByteBuffer head = read(4);
            int type = head.get() & 0xff;
            head.get();
            int length = (head.getShort() & 0xffff) + 1;
            long end = at - 4 + length;
            if (type == DATA_PACKET) {
                int count = read(2).getShort() & 0xffff;
                ByteBuffer lengths = read(2 * count);
                for (int i = 0; i < count; i++) {
                    ByteBuffer buffer = read(lengths.getShort() & 0xffff);
                    if (i < filters.length) filters[i].feed(buffer);
                }
                skipTo(end);
                return true;
            }
            skipTo(end);
        }
        return false;
    }

    @Override
    public boolean hasNext() {
        return position < table.getTotal();
    }

    @Override
    public Row next() {
        if (!hasNext()) throw new NoSuchElementException();
        try {
            Row row = table.createRow(position, filters);
            if (row.count == 0) {
                position = (int) table.getTotal();
                throw new NoSuchElementException();
            }
            position += row.count;
            return row;
        } catch (IOException e) {
            position = (int) table.getTotal();
            throw new IllegalStateException(e);
        }
    }
}
