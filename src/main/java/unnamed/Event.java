package unnamed;

/** An event with named values (a tree changed: its root and owner), or of a change of a source (a constraint). */
@SuppressWarnings("serial")
public class Event extends PropertyMap {

    private final transient Object source;
    private final ChangeType change;

    public Event() {
        this(null, null);
    }

    public Event(Object source, ChangeType change) {
        this.source = source;
        this.change = change;
    }

    public Object getSource() {
        return source;
    }

    public ChangeType getChange() {
        return change;
    }
}
