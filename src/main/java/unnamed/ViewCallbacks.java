package unnamed;

/** A view's geometry callbacks: their registry and the style they draw with. */
public class ViewCallbacks {

    private final CallbackRegistry registry = new CallbackRegistry();
    private Style style = Style.ESON;

    public void setStyle(Style style) {
        this.style = style;
    }

    public CallbackRegistry getRegistry() {
        return registry;
    }

    /** Redraws every loaded geometry. */
    public void refreshAll() {
        registry.refreshAll();
    }
}
