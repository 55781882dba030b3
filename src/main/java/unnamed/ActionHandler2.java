package unnamed;

/** A holder of one value, edited through form rows (a different thing from the message list ActionHandler). */
public class ActionHandler2<T> extends GenericOption<T> {

    public ActionHandler2(T value) {
        this.value = value;
    }

    /** The held value, read for showing only. */
    public T readValue(ValueContext context) {
        return getValue(context);
    }
}
