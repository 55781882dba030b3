/*
 * Base class for application-modal file chooser dialogs. Subclasses supply the filters, start
 * directory, initial file, default filter and title, and chooseFiles passes them to
 * DialogContext.showFileDialog. It then adds each approved file that ExportFormat supports to
 * selectedFiles, which getSelectedFiles returns. For each such file it also calls acceptFile and
 * acceptFilter so subclasses can react to the choice. chooseFiles only appends to selectedFiles
 * and never clears it. resolveFile is a separate static helper that falls back to configured
 * paths.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Abstract base class for file chooser dialogs
 */
public abstract class FileChooserDialog extends JDialog {
    private static final long serialVersionUID = -5460344758856904363L;
    /**
     * Workspace whose frame parents the warning dialog in chooseFiles; the constructor rejects
     * null.
     */
    @NonNull
    protected Workspace owner;

    /**
     * the chosen file(s)
     */
    @NonNull
    protected java.util.List<File> selectedFiles = new ArrayList<>();
    /**
     * Texts for the warning in chooseFiles: entry 0 is the title and entry 1 the message,
     * formatted with the file name.
     */
    private static final String[] STRINGS;

    static {
        // decodes the string table
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '&';
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] ^= (char) (115 ^ mask);
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = strings;
    }

    /**
     * @return the chosen file(s)
     */
    @NonNull
    public java.util.List<File> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * The Window parents this dialog, which is application modal; a null workspace makes
     * Objects.requireNonNull throw NullPointerException.
     */
    protected FileChooserDialog(Window owner, Workspace owner2) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this.owner = Objects.requireNonNull(owner2);
    }

    @Nullable
    public abstract java.util.List<ExtensionFilter> getExtensionFilters();

    @NonNull
    public abstract Context getStartDirectory();

    @Nullable
    public abstract File getInitialFile();

    /**
     * Called after each supported file with the directory of the first selected file; chooseFiles
     * ignores the returned boolean.
     */
    protected abstract boolean acceptFile(@Nullable File in);

    @Nullable
    public abstract ExtensionFilter getDefaultFilter();

    /**
     * Receives the filter reported by the dialog result after each supported file; chooseFiles
     * ignores the returned boolean.
     */
    protected abstract boolean acceptFilter(@Nullable ExtensionFilter filter);

    /**
     * @return custom dialog title, or null
     */
    protected Messages getDialogTitle(){
        // Subclasses override this to supply a title; this default null goes straight to
        // showFileDialog.
        return null;
    }
    /**
     * Whether the file types list should be sorted. Default is true.
     */
    protected boolean isSortingEnabled(){
        return true;
    }

    /**
     * Returns false when the dialog gives no result or the result is not approved, and true once
     * the approved files have been walked.
     */
    public boolean chooseFiles() {
        String flag = Util.getFlag();
        java.util.List<ExtensionFilter> filters = getExtensionFilters();
        if (isSortingEnabled()){
            // Sorting works on the same list object that is then handed to the dialog.
            Chooser.sort(filters);
        }
        Result result = DialogContext.showFileDialog(getStartDirectory(), getInitialFile(), "", filters, getDefaultFilter(), getDialogTitle());
        if (result != null && result.isApproved()){
            Iterator<File> iterator = result.getFiles().iterator();
            // without a flag the first file is taken unchecked and accepted files are reported as well
            boolean checkNext = flag != null;
            while (true) {
                // This is the loop's only exit. For example, with a flag set and two chosen files,
                // both are checked and then true is returned.
                if (checkNext && !iterator.hasNext()) {
                    return true;
                }
                File file = iterator.next();
                boolean validType = ExportFormat.isSupported(file);
                if (validType){
                    selectedFiles.add(file);
                    // Because get(0) is used, the directory always comes from the first accepted
                    // file. Choosing a/x and b/y calls acceptFile twice with directory a.
                    acceptFile(FileUtil.getDirectory(getSelectedFiles().get(0)));
                    acceptFilter(result.getFilter());
                }
                // Each unsupported file raises its own warning.
                if (!validType || flag == null) {
                    String titleText = STRINGS[0];
                    Messages title = new Messages(titleText);
                    Messages message = new Messages(STRINGS[1], file.getName());
                    JOptionPane.showMessageDialog(owner.getFrame(), message, title.toString(), JOptionPane.WARNING_MESSAGE);
                }
                // From the second pass on, hasNext is always checked before next().
                checkNext = true;
            }
        }
        return false;
    }

    /**
     * @return default file if the given one is null or does not exist
     */
    public static File resolveFile(@Nullable File file, @NonNull AppConfig config, @NonNull AppContext5 exportType){
        // A file that CollectionUtil.isNull reports is replaced by the configured default path for
        // the export type.
        if (CollectionUtil.isNull(file)){ // use default
            file = config.getDefaultPath(exportType).toFile();
        }
        // This check also applies to a default path from the step above. The fallback from getPath
        // is returned even if it does not exist either.
        if ( ! file.exists()){
            file = config.getPath(exportType, false).toFile();
        }
        return file;
    }

}
