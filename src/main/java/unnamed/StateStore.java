package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Saved states by key, each a properties file in the working folder: loaded, then stored back. */
public final class StateStore {

    private static final StateStore INSTANCE = new StateStore();

    private final Map<String, Properties> states = new HashMap<>();

    private StateStore() {
    }

    public static StateStore getInstance() {
        return INSTANCE;
    }

    /** The key of the program's state (blank, like every key of the program). */
    public static String getDefaultKey() {
        return "";
    }

    private static Path file(String key) {
        return AppEnvironment.getInstance().getWorkingPath().resolve(key + ".properties");
    }

    /** Reads the state of the key from its file (an empty state when there is none). */
    public synchronized void load(String key) throws IOException {
        Properties state = new Properties();
        Path path = file(key);
        if (Files.isRegularFile(path)) {
            try (InputStream in = Files.newInputStream(path)) {
                state.load(in);
            }
        }
        states.put(key, state);
    }

    /** Writes the state of the key to its file. */
    public synchronized void store(String key) throws IOException {
        Path path = file(key);
        Files.createDirectories(path.getParent());
        try (OutputStream out = Files.newOutputStream(path)) {
            states.computeIfAbsent(key, k -> new Properties()).store(out, null);
        }
    }
}
