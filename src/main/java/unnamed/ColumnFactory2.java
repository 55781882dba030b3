package unnamed;

import annotations.Nullable;

import java.util.stream.Stream;

/**
 * A target whose columns the option panels and rules read by {@link Column}: its value of each
 * column and how the column may be used ({@link AccessMode}). Archives are such targets.
 */
public interface ColumnFactory2 extends Context5 {

    /** The column of an entry that stands for no column. */
    Column NO_KEY = Column.Special.NO_KEY;

    /** The columns of the target. */
    default Stream<Column> columns() {
        return getKeys();
    }

    /** The value of the column, or null. */
    default Object getColumnValue(Column column) {
        return getValue(column);
    }

    /** The value of a field of the target (the same as {@link #getColumnValue}). */
    default Object getFieldValue(Column column) {
        return getColumnValue(column);
    }

    /** The name of the target's item. */
    default String getItemName() {
        return getTitle();
    }

    /** How the column may be used with the given value. */
    default AccessMode getAccessMode(Column column, @Nullable Object value) {
        return getStatus(column, value);
    }
}
