package unnamed;

import java.util.Objects;
import java.util.Observer;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Something whose properties the program shows and edits: it names its columns, answers and
 * takes the value of each, tells whether a column may be edited, and lets observers follow the
 * changes. Items, archives, settings, dialogs and reference systems are such targets.
 */
public interface Context5 {

    /** The columns this target has. */
    Stream<Column> getKeys();

    /** The columns this target has, as a list. */
    default java.util.List<Column> getColumns() {
        return getKeys().toList();
    }

    /** The columns of the entries the target lists (its own columns unless it says otherwise). */
    default ColumnSet getColumnSet() {
        return this::getColumns;
    }

    /** The title shown above the target's properties. */
    String getTitle();

    /** The directory the target lies in; null for targets that lie in none. */
    default Directory getDirectory() {
        return null;
    }

    /** The value of the column, or null when the target has none. */
    default Object getValue(Column column) {
        return null;
    }

    /** Sets the value of the column; isSet tells that the value is set by the user. False if not taken. */
    default boolean setValue(Column column, Object value, boolean isSet) {
        return false;
    }

    /** The value of the column (the same as {@link #getValue}). */
    default Object get(Column column) {
        return getValue(column);
    }

    /** How the column may be used with the given value: editable unless the target lacks it. */
    default AccessMode getStatus(Column column, Object value) {
        return getKeys().anyMatch(c -> Objects.equals(c, column)) ? AccessMode.ENABLED : AccessMode.HIDDEN;
    }

    /**
     * Sets the column to the value if it differs from the current one (always when forced).
     * Returns true if the target took a new value.
     */
    default boolean update(Column column, Object value, boolean force) {
        if (!force && Objects.equals(getValue(column), value)) {
            return false;
        }
        return setValue(column, value, true);
    }

    /** The value of the column as text: empty when there is none. */
    default String getPropertyString(Column column) {
        Object value = getValue(column);
        return value == null ? "" : value.toString();
    }

    /** The value of the property as it is shown to the user: empty when there is none. */
    default String getDisplayValue(Column property) {
        return getPropertyString(property);
    }

    /**
     * The target's path asked for by the action ({@link ItemAction#PATH_NAME} or
     * {@link ItemAction#PATH_TYPE}): a {@link java.nio.file.Path} or a list of texts, or null when the
     * target has none.
     */
    default Object getPathValue(ItemAction action) {
        return null;
    }

    /** What names the target in logs (a text, or lines of text). */
    default Object describe() {
        return getClass().getSimpleName() + ' ' + getTitle();
    }

    /** The entries (fields, buttons, groups) that edit this target. */
    default ObserverEntry[] getOptions() {
        return new ObserverEntry[0];
    }

    default void addObserver(Column column, Observer observer) {
    }

    default void removeObserver(Column column, Observer observer) {
    }

    /** Tells the observers of the column that it changed. */
    default void notifyObservers(Column column, Object value) {
    }

    /**
     * A column read and written through the given functions of its target: getter gives the value,
     * setter takes a new one, status tells how the column may be used.
     */
    static <T, V> Column create(ValueType type, String name, Function<T, ?> getter, BiConsumer<T, V> setter,
            Function<T, AccessMode> status) {
        return new Property<>(type, name, getter, setter, status);
    }

    /**
     * A column that is an action of its target: factory makes the control showing it, action runs it
     * (given the control's value; true if done), status tells whether it may be used.
     */
    static <T, B> ActionDescriptor<T, B> createAction(ValueType type, String name, Function<T, B> factory,
            java.util.function.BiPredicate<T, Object> action, Function<T, AccessMode> status) {
        return new ActionDescriptor<>(type, name, factory, action, status);
    }

    /** A form-row column of a value holder that reads, writes and tells the access through the given functions. */
    static FieldEditor<ActionHandler2<?>, Object> createEditable(ValueType type, String name,
            Function<ActionHandler2<?>, ?> getter, BiConsumer<ActionHandler2<?>, Object> setter,
            Function<ActionHandler2<?>, AccessMode> status) {
        return new Property<>(type, name, getter, setter, status);
    }

    /** A form-row column of a value holder that only reads. */
    static FieldEditor<ActionHandler2<?>, Object> createReadOnly(ValueType type, String name,
            Function<ActionHandler2<?>, ?> getter) {
        return new Property<>(type, name, getter, null, holder -> AccessMode.READ_ONLY);
    }

    /** A column whose value lives in its target and is reached through functions. */
    final class Property<T, V> implements FieldEditor<T, V> {

        private final ValueType type;
        private final String name;
        private final Function<T, ?> getter;
        private final BiConsumer<T, V> setter;
        private final Function<T, AccessMode> status;

        Property(ValueType type, String name, Function<T, ?> getter, BiConsumer<T, V> setter,
                Function<T, AccessMode> status) {
            this.type = type;
            this.name = name == null ? "" : name;
            this.getter = getter;
            this.setter = setter;
            this.status = status;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public ValueType getType() {
            return type;
        }

        /** The value of this column in the target. */
        public Object read(T target) {
            return getter == null ? null : getter.apply(target);
        }

        /** Writes the value into the target; false if the column cannot be written. */
        public boolean write(T target, V value) {
            if (setter == null || access(target) != AccessMode.ENABLED) {
                return false;
            }
            setter.accept(target, value);
            return true;
        }

        /** How the column may be used in the target. */
        public AccessMode access(T target) {
            AccessMode mode = status == null ? null : status.apply(target);
            return mode == null ? AccessMode.ENABLED : mode;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
