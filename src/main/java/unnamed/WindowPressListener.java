package unnamed;

public class WindowPressListener {
}
