package unnamed;

public class WindowCloseListener2 {
}
