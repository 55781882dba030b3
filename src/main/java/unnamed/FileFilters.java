package unnamed;

import java.util.List;

import javafx.stage.FileChooser;

/** File chooser filters that every file selector offers. */
final class FileFilters {

    private FileFilters() {
    }

    /** Adds the filter that accepts all files (JavaFX refuses a blank description: the pattern is its own). */
    static void addDefaults(List<FileChooser.ExtensionFilter> filters) {
        filters.add(new FileChooser.ExtensionFilter("*.*", "*.*"));
    }
}
