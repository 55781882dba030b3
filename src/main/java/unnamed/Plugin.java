package unnamed;

import java.io.File;
import java.util.List;

/**
 * A plug-in that PluginManager loads from a jar (its class named in the jar's manifest) or from the
 * class path: it gets its class loader, starts with the workspace, adds its items to menus and
 * lists, and names the file formats it reads and writes.
 */
public interface Plugin {

    /** Starts the plug-in in the workspace; false when it cannot work here. */
    boolean initialize(Workspace workspace, PluginManager manager);

    /** Whether the plug-in reads this file. */
    boolean acceptsFile(File file);

    IntQuad getImportFormats();

    IntQuad getExportFormats();

    /** The class loader the plug-in was loaded with. */
    void setClassLoader(ClassLoader loader);

    /** Adds the plug-in's items for the object (a menu, a list) to the collector. */
    void populate(Object object, List<ListItem> collector);

    /** Whether the plug-in started and works. */
    boolean isAvailable();

    /** The name the plug-in is registered under: its class name. */
    default String getName() {
        return getClass().getName();
    }

    /** Whether the plug-in may be registered; every plug-in that could be made may be. */
    default boolean isValid() {
        return true;
    }
}
