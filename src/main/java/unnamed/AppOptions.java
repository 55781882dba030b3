package unnamed;

import java.util.function.Function;

/** The program's options as the start dialogs read them from the application configuration. */
public final class AppOptions {
    private final AppConfig config;

    private AppOptions(AppConfig config) {
        this.config = config;
    }

    /** The reader's answer for the program's options, or the fallback when it has none or fails. */
    public static <T> T read(Function<AppOptions, T> reader, T fallback) {
        try {
            T value = reader.apply(new AppOptions(AppConfig.getInstance()));
            return value == null ? fallback : value;
        } catch (RuntimeException e) {
            Log.logger.debug(Log.stackTrace(e));
            return fallback;
        }
    }

    /** The advanced (development) mode: the start dialogs offer their extra choices. */
    public boolean isAdvancedMode() {
        return config.isDevMode();
    }
}
