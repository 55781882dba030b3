package unnamed;

/** What a property panel shows: the item it belongs to and the type of the property's value. */
public class PanelContext {

    private final Object target;
    private final ValueType type;

    public PanelContext(Object target, ValueType type) {
        this.target = target;
        this.type = type;
    }

    /** The item the panel shows a property of. */
    public Object getTarget() {
        return target;
    }

    public ValueType getType() {
        return type;
    }
}
