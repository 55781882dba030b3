package unnamed;

public class WindowManager {
}
