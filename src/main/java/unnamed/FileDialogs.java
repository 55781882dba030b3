package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** The program's file dialogs: open one or several files, from a folder, with extension filters. */
public final class FileDialogs {
    private FileDialogs() {
    }

    /** Shows a modal open dialog in the folder, with the filters, over no window and without a title. */
    public static FileDialogResult show(FileChooserMode mode, File folder, List<ExtensionFilter> filters) {
        return show(mode, folder, null, filters, null, new Messages(""));
    }

    /**
     * Shows a modal open dialog over the parent.
     *
     * @param mode        one file or several
     * @param folder      the folder it starts in (null: the user's default)
     * @param fileName    the file selected at the start, in that folder (null: none)
     * @param filters     the extension filters (patterns such as *.csv), the first one selected
     * @param parent      the window it is shown over (null: none)
     * @param title       its title
     */
    public static FileDialogResult show(FileChooserMode mode, File folder, String fileName,
                                        List<ExtensionFilter> filters, Component parent, Messages title) {
        JFileChooser chooser = new JFileChooser(folder);
        chooser.setDialogTitle(String.valueOf(title));
        chooser.setMultiSelectionEnabled(mode == FileChooserMode.OPEN_MULTIPLE);
        if (fileName != null && folder != null) {
            chooser.setSelectedFile(new File(folder, fileName));
        }
        for (ExtensionFilter filter : filters) {
            String[] extensions = filter.getExtensions().stream()
                    .map(pattern -> pattern.substring(pattern.lastIndexOf('.') + 1)).toArray(String[]::new);
            chooser.addChoosableFileFilter(new FileNameExtensionFilter(filter.getDescription(), extensions));
        }
        if (!filters.isEmpty()) {
            chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
        }
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return new FileDialogResult(false, Collections.emptyList());
        }
        List<File> files = mode == FileChooserMode.OPEN_MULTIPLE
                ? Arrays.asList(chooser.getSelectedFiles()) : Collections.singletonList(chooser.getSelectedFile());
        return new FileDialogResult(true, files);
    }
}
