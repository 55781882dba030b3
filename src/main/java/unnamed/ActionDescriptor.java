package unnamed;

import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * A column of a target that is an action: it makes the button (or other control) that shows it,
 * runs the action on the target, and tells whether the action may be used.
 *
 * @param <T> the target
 * @param <B> what shows the action (a button factory)
 */
public class ActionDescriptor<T, B> implements FieldEditor<T, Object> {

    private final ValueType type;
    private final String name;
    private final Function<T, B> factory;
    private final BiPredicate<T, Object> action;
    private final Function<T, AccessMode> status;

    public ActionDescriptor(ValueType type, String name, Function<T, B> factory, BiPredicate<T, Object> action,
            Function<T, AccessMode> status) {
        this.type = type;
        this.name = name == null ? "" : name;
        this.factory = factory;
        this.action = action;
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

    /** The control that shows the action for the target. */
    public B createButton(T target) {
        return factory == null ? null : factory.apply(target);
    }

    @Override
    public Object read(T target) {
        return createButton(target);
    }

    /** Runs the action on the target (value: what the control passes); false if it may not run or failed. */
    @Override
    public boolean write(T target, Object value) {
        return action != null && access(target) == AccessMode.ENABLED && action.test(target, value);
    }

    @Override
    public AccessMode access(T target) {
        AccessMode mode = status == null ? null : status.apply(target);
        return mode == null ? AccessMode.ENABLED : mode;
    }

    @Override
    public String toString() {
        return name;
    }
}
