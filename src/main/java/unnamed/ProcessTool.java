package unnamed;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The commands registered for the program in the user's preferences (the platform's registry): the
 * start looks for its own command and registers it when it is missing.
 */
public final class ProcessTool {

    private ProcessTool() {
    }

    /** The name the command is registered under in the section, or "" when it is not. */
    public static String findProcess(String section, String command) throws BackingStoreException {
        Preferences node = Preferences.userRoot().node(section);
        for (String name : node.keys()) {
            if (command.equals(node.get(name, null))) {
                return name;
            }
        }
        return "";
    }

    /** Registers the command under the name in the section. */
    public static void register(String section, String command, String name) throws BackingStoreException {
        Preferences node = Preferences.userRoot().node(section);
        node.put(name, command);
        node.flush();
    }
}
