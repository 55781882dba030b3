package unnamed;

/** Values kept by column: what a bound component shows and edits. */
public interface ValueStore {
    Object get(Column column);

    /**
     * Sets the column's value.
     *
     * @param notify whether the store's listeners are told
     * @return whether the value was taken
     */
    boolean set(Column column, Object value, boolean notify);
}
