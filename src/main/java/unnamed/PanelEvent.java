package unnamed;

/** What happened on an {@link ImagePanel}: the panel, the point in image space and the shape, as named values. */
public class PanelEvent {
    private final Config data;

    public PanelEvent(Config data) {
        this.data = data;
    }

    public Config getData() {
        return data;
    }
}
