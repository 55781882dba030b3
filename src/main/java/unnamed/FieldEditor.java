package unnamed;

/** A column of a form row that reads, writes and tells the access of its value in a target of type T. */
public interface FieldEditor<T, V> extends Column {

    /** The value of this column in the target. */
    Object read(T target);

    /** Writes the value into the target; false if the column cannot be written. */
    boolean write(T target, V value);

    /** How the column may be used in the target. */
    AccessMode access(T target);
}
