package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** A file chooser: lets the user pick files in a folder, through the given filters. */
public interface Chooser {

    /** Opens the chooser in the given mode and returns what the user chose. */
    Result choose(Context context, File currentDirectory, String chooserTitle, List<ExtensionFilter> extensionFilters, Messages messages);

    /** Sorts the filters by their descriptions, for the list of file types. */
    static void sort(List<ExtensionFilter> filters) {
        filters.sort(Comparator.comparing(ExtensionFilter::getDescription, String.CASE_INSENSITIVE_ORDER));
    }
}
