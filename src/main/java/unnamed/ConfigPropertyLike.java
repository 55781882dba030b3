package unnamed;

/** A property column described by a rules file: its type, label, access and value in a context. */
public interface ConfigPropertyLike extends Column {

    Messages getMessages();

    AccessMode getAccessMode(Context5 context);

    AccessMode getAccessMode(Source source);

    Object getValue(Source source);

    boolean writeValue(Context5 context, Object value, boolean reset);

    /** Whether the property has that name (case ignored). */
    default boolean hasName(String key) {
        return name().equalsIgnoreCase(key);
    }
}
