package unnamed;

import com.jogamp.opengl.GL;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicLong;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.jogamp.java3d.GraphicsContext3D;

/**
 * The program's logging holder: one log4j logger under the names its callers use, the helpers that
 * turn exceptions into text, the timing stamps, and the set-up that sends the log to a file.
 */
public final class Log {

    private static final String LOG_EXTENSION = ".log";
    private static final String PATTERN = "%d{ISO8601} %-5level [%t] %c{1} - %msg%n";

    public static Logger logger = LogManager.getLogger(Log.class);
    public static Logger LOGGER = logger;
    public static Logger v = logger;
    public static Logger log = logger;
    public static Logger uiLogger = logger;
    public static Logger verbose = logger;

    /** The level of the messages that callers log through {@code Log.level}. */
    public static Level level = Level.DEBUG;

    /** The file that the log is written to, once a set-up named one; null until then. */
    public static Path logPath;

    /** The time of the last stamp, in milliseconds. */
    public static long lastStamp = System.currentTimeMillis();

    private static final AtomicLong ids = new AtomicLong();
    private static String appName = "";
    private static FileAppender fileAppender;

    private Log() {
    }

    // ---- set-up ----

    /** Sends the log to {@code appName.log} in {@code logDir} from the given level on; answers the file, or null. */
    public static synchronized Path initLogging(Path logDir, String appName, Level level) {
        Log.appName = appName == null ? "" : appName;
        return openFile(logDir.resolve(Log.appName + LOG_EXTENSION), level);
    }

    /** Moves the log into {@code logDir}, keeping the application's name; answers the new file, or the old one. */
    public static synchronized Path resolveLogPath(Path logDir, Level level) {
        Path file = initLogging(logDir, appName, level);
        return file == null ? logPath : file;
    }

    /** Sends the log to the given file, or into the given folder when it is one. */
    public static void init(Path path) {
        if (path.getFileName() == null || Files.isDirectory(path)) {
            initLogging(path, appName, Level.DEBUG);
        } else {
            openFile(path, Level.DEBUG);
        }
    }

    public static void init(String path) {
        init(Paths.get(path).toAbsolutePath());
    }

    /** Sends the log into the given folder. */
    public static void setup(String dir) {
        initLogging(Paths.get(dir).toAbsolutePath(), appName, Level.DEBUG);
    }

    private static Path openFile(Path file, Level level) {
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
        } catch (IOException e) {
            logger.error(stackTrace(e));
            return null;
        }
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration config = context.getConfiguration();
        if (fileAppender != null) {
            config.getRootLogger().removeAppender(fileAppender.getName());
            fileAppender.stop();
        }
        PatternLayout layout = PatternLayout.newBuilder().withPattern(PATTERN).withConfiguration(config).build();
        fileAppender = FileAppender.newBuilder().setName(Log.class.getName()).withFileName(file.toString())
                .setLayout(layout).setConfiguration(config).build();
        if (fileAppender == null) {
            return null;
        }
        fileAppender.start();
        config.addAppender(fileAppender);
        config.getRootLogger().addAppender(fileAppender, level, null);
        config.getRootLogger().setLevel(level);
        context.updateLoggers();
        logPath = file;
        return file;
    }

    /** The newest log files beside {@code path} (a log file or its folder), newest first, at most {@code max}. */
    public static File[] findLogFiles(Path path, int max) {
        if (path == null) {
            return new File[0];
        }
        File dir = Files.isDirectory(path) ? path.toFile() : path.toAbsolutePath().getParent().toFile();
        File[] files = dir.listFiles((d, name) -> name.endsWith(LOG_EXTENSION));
        if (files == null) {
            return new File[0];
        }
        return Arrays.stream(files).sorted(Comparator.comparingLong(File::lastModified).reversed())
                .limit(Math.max(0, max)).toArray(File[]::new);
    }

    // ---- messages ----

    public static void info(String message, Object... params) {
        logger.info(message, params);
    }

    public static void i(String message, int value) {
        logger.info(message, value);
    }

    public static void warn(String message, Object... params) {
        logger.warn(message, params);
    }

    public static void warnWith(String message, String value) {
        logger.warn(message, value);
    }

    public static void error(String message, Object... params) {
        logger.error(message, params);
    }

    public static void error(Throwable error, String message, Object... params) {
        logger.error(message, params);
        logger.error(stackTrace(error));
    }

    public static void trace(String message) {
        logger.trace(message);
    }

    /** Logs a failure of a background job with its stack trace. */
    public static void report(Throwable error, String message) {
        logger.error(message + stackTrace(error));
    }

    public static void logException(Throwable error, String message) {
        logger.error(message);
        logger.error(stackTrace(error));
    }

    /** Logs the OpenGL vendor, renderer and version behind a Java 3D graphics context. */
    public static void logGraphics(String message, GraphicsContext3D context, GL gl) {
        StringBuilder builder = new StringBuilder(message);
        if (gl != null) {
            builder.append(' ').append(gl.glGetString(GL.GL_VENDOR)).append(' ')
                    .append(gl.glGetString(GL.GL_RENDERER)).append(' ').append(gl.glGetString(GL.GL_VERSION));
        }
        if (context != null) {
            builder.append(' ').append(context.getCanvas3D());
        }
        logger.debug(builder.toString());
    }

    // ---- exceptions as text ----

    /** The stack trace of an exception, with its causes, as text. */
    public static String stackTrace(Throwable error) {
        if (error == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        try (PrintWriter printer = new PrintWriter(writer)) {
            error.printStackTrace(printer);
        }
        return writer.toString();
    }

    public static String format(Throwable error, String message) {
        return message + System.lineSeparator() + stackTrace(error);
    }

    public static String format(Throwable error) {
        return stackTrace(error);
    }

    public static String a(Throwable error) {
        return stackTrace(error);
    }

    public static String describe(Throwable error) {
        return stackTrace(error);
    }

    public static String formatError(Throwable error) {
        return stackTrace(error);
    }

    public static String formatException(Throwable error) {
        return stackTrace(error);
    }

    public static String formatThrowable(Throwable error) {
        return stackTrace(error);
    }

    public static String getStackTrace(Throwable error) {
        return stackTrace(error);
    }

    public static String stackTraceOf(Throwable error) {
        return stackTrace(error);
    }

    public static String toText(Throwable error) {
        return stackTrace(error);
    }

    public static String trace(Throwable error) {
        return stackTrace(error);
    }

    public static String unwrap(Throwable error) {
        return stackTrace(error);
    }

    public static String wrap(Throwable error) {
        return stackTrace(error);
    }

    public static String wrapException(Throwable error) {
        return stackTrace(error);
    }

    // ---- timing ----

    public static long stamp() {
        return System.currentTimeMillis();
    }

    /** Logs the time passed since a stamp. */
    public static void mark(String message, long since) {
        logger.info(message + formatDuration(System.currentTimeMillis() - since));
    }

    /** Logs the message with the time passed from the last timed message to the given time, which becomes the last. */
    public static synchronized void timed(String message, long time) {
        logger.debug(message + formatDuration(time - lastStamp));
        lastStamp = time;
    }

    public static void logElapsed(String message, long startTime) {
        mark(message, startTime);
    }

    public static String formatElapsed(long from, long to) {
        return formatDuration(to - from);
    }

    /** A duration in milliseconds as hours:minutes:seconds.millis. */
    public static String formatDuration(long millis) {
        long abs = Math.abs(millis);
        return String.format("%s%d:%02d:%02d.%03d", millis < 0 ? "-" : "", abs / 3_600_000, abs / 60_000 % 60,
                abs / 1000 % 60, abs % 1000);
    }

    public static double toSeconds(long nanos) {
        return nanos / 1e9;
    }

    /** A new number for each call, unique while the program runs. */
    public static long nextId() {
        return ids.incrementAndGet();
    }
}
