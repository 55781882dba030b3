package unnamed;

/** A value for one column of an item's table row. */
public class ColumnValue {

    private final Column column;
    private final Object value;

    public ColumnValue(Column column, Object value) {
        this.column = column;
        this.value = value;
    }

    public Column getColumn() {
        return column;
    }

    public Object getValue() {
        return value;
    }
}
