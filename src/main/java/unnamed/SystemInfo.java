package unnamed;

/** The operating system the program runs on. */
public final class SystemInfo {

    private SystemInfo() {
    }

    public static String osName() {
        return System.getProperty("os.name");
    }

    public static String osVersion() {
        return System.getProperty("os.version");
    }
}
