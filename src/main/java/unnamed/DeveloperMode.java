package unnamed;

/** Whether the program runs for its developers (a start option): more checks and more output. */
public final class DeveloperMode {

    private static volatile boolean enabled;

    private DeveloperMode() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
