package unnamed;

/** Values looked up by their address (an entry's attributes and properties, for the menus). */
@FunctionalInterface
public interface ValueLookup {

    /** The value at the address, or null. */
    Object getValueObject(String address);

    /** The value at the address as text, empty when there is none. */
    default String getValueString(String address) {
        Object value = getValueObject(address);
        return value == null ? "" : value.toString();
    }
}
