package unnamed;

public class WindowDragListener {
}
