package unnamed;

import annotations.NonNull;
import annotations.Nullable;

/**
 * A column of the project's tables: a named value that items (entries, archives, settings) hold.
 * Enums of properties implement it; {@link #as} gives the column as one of those enums.
 */
public interface Column {

    /** Column standing for every column of an item. */
    Column ALL = Special.ALL;
    /** Column of the collapsed (folded) state of an item. */
    Column COLLAPSED = Special.COLLAPSED;
    /** Column standing for the free properties of an item. */
    Column PROPERTIES = Special.PROPERTIES;

    String name();

    default ValueType getType() {
        return ValueType.STRING;
    }

    default ValueType getValueType() {
        return getType();
    }

    default Messages getLabel() {
        return new Messages(name());
    }

    default boolean matches(@Nullable String key) {
        return name().equals(key);
    }

    /** This column as the given kind of column, or null when it is of another kind. */
    @Nullable
    default <T> T as(@NonNull Class<T> kind) {
        return kind.isInstance(this) ? kind.cast(this) : null;
    }

    @Nullable
    /** The column as a key of the given kind, or null when it is not one. */
    default <T> T getKey(@NonNull Class<T> kind) {
        return as(kind);
    }

    default <T> T asType(@NonNull Class<T> kind) {
        return as(kind);
    }

    @Nullable
    default <T> T getAttribute(@NonNull Class<T> kind) {
        return as(kind);
    }

    /** The column of the context named by the given key, or null. */
    @Nullable
    static Column find(@Nullable String key, @NonNull Context5 context) {
        if (key == null) return null;
        for (Special s : Special.values()) {
            if (s != Special.NO_KEY && s.matches(key)) return s;
        }
        if (context instanceof ColumnFactory2 columns) {
            return columns.columns().filter(c -> c.matches(key)).findFirst().orElse(null);
        }
        return null;
    }

    /** The special columns above. */
    enum Special implements Column {
        ALL,
        COLLAPSED,
        PROPERTIES,
        NO_KEY
    }
}
