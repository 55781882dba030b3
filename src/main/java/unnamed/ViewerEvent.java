package unnamed;

/** An event of a view for its listeners (SessionListener): the view and the event's type. */
public class ViewerEvent extends UiEvent {
    private static final long serialVersionUID = 1L;

    public ViewerEvent(CaptureSource source, EventType3 type) {
        super(source, type);
    }
}
