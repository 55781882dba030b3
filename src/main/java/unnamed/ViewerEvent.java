package unnamed;

import java.util.EventObject;

/** An event of a view for its listeners: the view and the event's type. */
public class ViewerEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final EventType3 type;

    public ViewerEvent(CaptureSource source, EventType3 type) {
        super(source);
        this.type = type;
    }

    public EventType3 getType() {
        return type;
    }
}
