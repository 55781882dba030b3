package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** The groups of file formats the program imports: its model and data formats ({@link ExportFormat}). */
public enum FileGroupType {
    GROUP;

    /** The readable format of the file kind, or null when no format of the group reads it. */
    public Object resolve(PathResolver kind) {
        for (ExportFormat format : ExportFormat.values()) {
            if (format.canImport(kind)) {
                return format;
            }
        }
        return null;
    }

    /** A chooser filter for each readable format of the group, by its extensions; writable ones instead when asked, and, when all is set, one filter of every format first. */
    public List<ExtensionFilter> getFilters(boolean writable, boolean all) {
        List<ExtensionFilter> filters = new ArrayList<>();
        List<String> every = new ArrayList<>();
        for (ExportFormat format : ExportFormat.values()) {
            if (writable ? !format.isWritable() : !format.isReadable()) {
                continue;
            }
            List<String> patterns = new ArrayList<>();
            for (PathResolver kind : format.getFormats()) {
                patterns.add("*" + kind.getExtension());
            }
            if (!patterns.isEmpty()) {
                filters.add(new ExtensionFilter(format.getDescription(), patterns));
                every.addAll(patterns);
            }
        }
        if (all && !every.isEmpty()) {
            filters.add(0, new ExtensionFilter("", every));
        }
        return filters;
    }
}
