package unnamed;

import annotations.Nullable;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The plug-ins of the file formats the program imports through plug-ins (filled as each plug-in starts). */
public class PluginGroups {
    public static final PluginGroups GROUP = new PluginGroups();

    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    public void register(Plugin plugin) {
        if (!plugins.contains(plugin)) plugins.add(plugin);
    }

    /** The registered plug-in that reads the file, or null. */
    @Nullable
    public Plugin find(File file) {
        for (Plugin p : plugins) {
            if (p.acceptsFile(file)) return p;
        }
        return null;
    }
}
