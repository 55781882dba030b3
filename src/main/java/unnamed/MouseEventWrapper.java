package unnamed;

/**
 * An input or data event handed to the views and trees through their {@code onMouseEvent} /
 * {@code onKeyEvent} hooks; listeners test for the concrete kind they handle (e.g. a DataEvent).
 */
public interface MouseEventWrapper {
}
