package unnamed;

/**
 * Development-mode switches. The program runs in development mode when its log is at debug level:
 * then it reports more, checks more and uses the tools bundled with the install.
 */
public class Busy {
    private static boolean debug = Log.logger.isDebugEnabled();

    /** Reads the mode again from the log's level. */
    public static void refresh() {
        debug = Log.logger.isDebugEnabled();
    }

    public static boolean isBusy() {
        return debug;
    }

    public static boolean isActive() {
        return debug;
    }

    public static boolean isEnabled() {
        return debug;
    }

    public static boolean isDebugMode() {
        return debug;
    }

    public static boolean isVerbose() {
        return debug;
    }

    /** True when the log leaves out information messages. */
    public static boolean isQuiet() {
        return !Log.logger.isInfoEnabled();
    }

    public static boolean useBundledTool() {
        return debug;
    }

    /** A place worth noting in development mode: logs where it was reached from. */
    public static void mark() {
        if (debug) {
            Log.logger.debug(Log.stackTrace(new Throwable()));
        }
    }
}
