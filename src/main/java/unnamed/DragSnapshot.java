package unnamed;

/** The properties of the shape being dragged, taken when the drag began (see Entry.toProperties). */
public class DragSnapshot extends Config {

    public DragSnapshot(Config properties) {
        super(properties);
    }
}
