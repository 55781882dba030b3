package unnamed;

/** A block of the records of an E57 compressed vector, from a record on: the values of each field. */
public class Row {
    /** Records a block holds at most. */
    static final int BLOCK = 4096;

    final Table table;
    final int offset;
    /** Records the block has room for. */
    final int length;
    /** values[field][record] */
    final Number[][] values;
    /** Records read into the block. */
    int count;

    public Row(Table table, int offset) {
        this.table = table;
        this.offset = offset;
        this.length = (int) Math.max(0, Math.min(BLOCK, table.getTotal() - offset));
        this.values = new Number[table.getColumnCount()][length];
    }

    /** Index of the block's first record in the vector. */
    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    /** The value of a field (by its place in the prototype) of a record of the block. */
    public Number get(int field, int record) {
        return values[field][record];
    }
}
