package unnamed;

/** The log of the constraint searches' steps (written at debug level, when Zoom.debug asks for it). */
public final class Logger2 {

    public static final Logger2 INSTANCE = new Logger2();
    public static final Logger2 instance = INSTANCE;

    private Logger2() {
    }

    public void log(String message) {
        Log.logger.debug(message);
    }
}
