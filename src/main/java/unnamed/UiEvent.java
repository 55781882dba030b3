package unnamed;

import java.util.EventObject;

/** An event a view sends to its handlers: its source view and its type. */
public class UiEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final EventType3 type;

    public UiEvent(Object source, EventType3 type) {
        super(source);
        this.type = type;
    }

    public EventType3 getType() {
        return type;
    }
}
