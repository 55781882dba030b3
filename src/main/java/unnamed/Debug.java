package unnamed;

/** Whether the program runs in debug mode (the workspace's debug flag, set from the command line). */
public final class Debug {
    private Debug() {
    }

    /** The Java runtime the program runs on (its name and version), as a debug build names its agent. */
    public static String getAgent() {
        return System.getProperty("java.vm.name") + " " + System.getProperty("java.version");
    }

    public static boolean isEnabled() {
        return Workspace.debug;
    }
}
