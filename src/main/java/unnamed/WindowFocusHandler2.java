package unnamed;

public class WindowFocusHandler2 {
}
