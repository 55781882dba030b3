package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The project preset on the command line (the arguments after the last option): the start opens it
 * instead of asking the workspace for one. Its folder is the first preset argument.
 */
public class ConfigOptions extends Options {

    private static final List<String> preset = Collections.synchronizedList(new ArrayList<>());

    public ConfigOptions() {
        super("", preset.isEmpty() ? null : folderOf(preset.get(0)), false);
    }

    private static Path folderOf(String argument) {
        return Paths.get(argument).toAbsolutePath();
    }

    /** Takes the preset arguments. */
    public static void apply(List<String> arguments) {
        preset.clear();
        for (String argument : arguments) {
            if (argument != null && !argument.isBlank()) {
                preset.add(argument);
            }
        }
    }

    /** Whether the command line preset a project. */
    public static boolean isPreset() {
        return !preset.isEmpty();
    }
}
