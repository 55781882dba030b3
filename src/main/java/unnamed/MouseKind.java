package unnamed;

/** The step of a mouse gesture a {@link DragHandle} is at. */
public enum MouseKind {
    MOUSE_PRESSED, MOUSE_DRAGGED, MOUSE_RELEASED, MOUSE_CLICKED
}
