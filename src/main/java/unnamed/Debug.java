package unnamed;

/** Whether the program runs in debug mode (the workspace's debug flag, set from the command line). */
public final class Debug {
    private Debug() {
    }

    public static boolean isEnabled() {
        return Workspace.debug;
    }
}
