package unnamed;

import annotations.Nullable;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javafx.stage.FileChooser.ExtensionFilter;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * The program's file chooser: opens one file, several, or a file to save into ({@link Context}),
 * starting in a folder, with the file filters given, and answers a {@link Result}. Also holds the
 * status text of the dialog being run.
 */
public class DialogContext {
    private static volatile String status = "";

    private final Context mode;
    @Nullable
    private final File start;
    @Nullable
    private final String fileName;
    private final List<ExtensionFilter> filters;
    @Nullable
    private final ExtensionFilter selectedFilter;
    @Nullable
    private final Messages title;

    private DialogContext(Context mode, @Nullable File start, @Nullable String fileName,
                          @Nullable List<ExtensionFilter> filters, @Nullable ExtensionFilter selectedFilter,
                          @Nullable Messages title) {
        this.mode = mode == null ? Context.OPEN_ONE : mode;
        this.start = start;
        this.fileName = fileName;
        this.filters = filters == null ? Collections.emptyList() : new ArrayList<>(filters);
        this.selectedFilter = selectedFilter;
        this.title = title;
    }

    /** The status text of the dialog being run. */
    public static String getTitle() {
        return status;
    }

    public static void setStatus(@Nullable String text) {
        status = text == null ? "" : text;
    }

    /** A chooser to show later with {@link #show()}. */
    public static DialogContext create(Context mode, @Nullable File start, @Nullable String fileName,
                                       @Nullable List<ExtensionFilter> filters) {
        return new DialogContext(mode, start, fileName, filters, null, null);
    }

    /** Shows a chooser: in the folder {@code start} (or beside the file it names), with the filters. */
    public static Result showChooser(Context mode, @Nullable File start, @Nullable String fileName,
                                     @Nullable List<ExtensionFilter> filters, @Nullable ExtensionFilter selectedFilter,
                                     @Nullable Messages title) {
        return new DialogContext(mode, start, fileName, filters, selectedFilter, title).choose();
    }

    /** Same as {@link #showChooser}, the filters given in a list of any type (its ExtensionFilters count). */
    public static Result open(Context mode, @Nullable File start, @Nullable String fileName, @Nullable List<?> filters,
                              @Nullable ExtensionFilter selectedFilter, @Nullable Messages title) {
        List<ExtensionFilter> typed = new ArrayList<>();
        if (filters != null) {
            for (Object filter : filters) {
                if (filter instanceof ExtensionFilter extension) {
                    typed.add(extension);
                }
            }
        }
        return showChooser(mode, start, fileName, typed, selectedFilter, title);
    }

    public static Result showFileDialog(Context mode, @Nullable File start, @Nullable String fileName,
                                        @Nullable List<ExtensionFilter> filters, @Nullable ExtensionFilter selectedFilter,
                                        @Nullable Messages title) {
        return showChooser(mode, start, fileName, filters, selectedFilter, title);
    }

    /** The file or folder chosen starting at {@code start}, or null when the user cancelled. */
    @Nullable
    public static File chooseFile(Context mode, @Nullable File start, @Nullable Messages title) {
        Result result = showChooser(mode, start, null, null, null, title);
        return result.isApproved() ? result.getFile() : null;
    }

    /** The chosen file, or null when the user cancelled. */
    @Nullable
    public File show() {
        Result result = choose();
        return result.isApproved() ? result.getFile() : null;
    }

    /** Shows the chooser (on the Swing event thread) and answers the user's choice. */
    public Result choose() {
        if (SwingUtilities.isEventDispatchThread()) {
            return runChooser();
        }
        AtomicReference<Result> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> result.set(runChooser()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Log.logger.error(Log.getStackTrace(e.getCause()));
        }
        return result.get() == null ? new Result(false, null, null) : result.get();
    }

    private Result runChooser() {
        JFileChooser chooser = new JFileChooser();
        if (this.title != null) {
            chooser.setDialogTitle(this.title.toString());
        }
        if (this.start != null) {
            if (this.start.isDirectory()) {
                chooser.setCurrentDirectory(this.start);
            } else {
                chooser.setSelectedFile(this.start);
            }
        }
        if (this.fileName != null && !this.fileName.isEmpty()) {
            File folder = this.start != null && this.start.isDirectory() ? this.start : chooser.getCurrentDirectory();
            chooser.setSelectedFile(new File(folder, this.fileName));
        }
        chooser.setMultiSelectionEnabled(this.mode == Context.OPEN_MULTIPLE);
        chooser.setFileSelectionMode(this.filters.isEmpty() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
        List<FilterAdapter> adapters = new ArrayList<>();
        for (ExtensionFilter filter : this.filters) {
            FilterAdapter adapter = new FilterAdapter(filter);
            adapters.add(adapter);
            chooser.addChoosableFileFilter(adapter);
            if (filter == this.selectedFilter) {
                chooser.setFileFilter(adapter);
            }
        }
        if (this.selectedFilter == null && !adapters.isEmpty()) {
            chooser.setFileFilter(adapters.get(0));
        }
        int answer = this.mode == Context.SAVE_ONE ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
        if (answer != JFileChooser.APPROVE_OPTION) {
            return new Result(false, null, null);
        }
        List<File> files = this.mode == Context.OPEN_MULTIPLE
                ? Arrays.asList(chooser.getSelectedFiles())
                : Collections.singletonList(chooser.getSelectedFile());
        ExtensionFilter used = chooser.getFileFilter() instanceof FilterAdapter
                ? ((FilterAdapter) chooser.getFileFilter()).filter : null;
        return new Result(true, files, used);
    }

    /** A JavaFX extension filter ("*.ext" patterns) as a Swing file filter. */
    private static final class FilterAdapter extends FileFilter {
        final ExtensionFilter filter;

        FilterAdapter(ExtensionFilter filter) {
            this.filter = filter;
        }

        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String pattern : this.filter.getExtensions()) {
                String suffix = pattern.startsWith("*") ? pattern.substring(1) : pattern;
                if (suffix.isEmpty() || suffix.equals(".*") || name.endsWith(suffix.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return this.filter.getDescription();
        }
    }
}
