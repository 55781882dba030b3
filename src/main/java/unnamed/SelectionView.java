package unnamed;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The 3D side view of MainFrame3: a Selection that shows the nodes selected in the window's table
 * (with their parents when asked), with the window's display options.
 */
public class SelectionView extends Selection {

    private final ViewCallbacks callbacks = new ViewCallbacks();
    private final Set<ScanMode> scanModes = EnumSet.noneOf(ScanMode.class);
    private boolean readOnly;
    private boolean editable;
    private boolean compact;
    private boolean snapEnabled;
    private String labelKey;
    private String iconKey;
    private Alignment alignment = Alignment.CENTER;
    private Options options;

    public SelectionView(MainFrame3 owner, Workspace workspace, ViewInfo2 info, boolean multipleView, String label) {
        super(workspace, ViewInfo.MANUAL, multipleView, label);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Shows the kind of scan or not. */
    public void applyScanMode(ScanMode mode, boolean enabled, boolean refresh) {
        if (enabled) {
            scanModes.add(mode);
        } else {
            scanModes.remove(mode);
        }
        if (refresh) {
            callbacks.refreshAll();
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setGridVisible(boolean visible) {
        setGridFlag(visible);
    }

    public void setSnapEnabled(boolean enabled) {
        this.snapEnabled = enabled;
    }

    public void setLabelKey(String key) {
        this.labelKey = key;
    }

    public void setIconKey(String key) {
        this.iconKey = key;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public ViewCallbacks getCallbacks() {
        return callbacks;
    }

    /** A node of the data changed: redraw what the view has loaded. */
    public void propagate(DataNode source) {
        callbacks.refreshAll();
    }

    /** Shows the project's data from now on. */
    public void loadOptions(Options options) {
        this.options = options;
        getCapturable().showSelection(Set.of(), options, true);
    }

    /** Highlights the entries among refs, and the entries under the archives among them. */
    public void select(Set<?> refs, Options options, boolean async) {
        Set<Entry> entries = new LinkedHashSet<>();
        for (Object ref : refs) {
            if (ref instanceof Event2) {
                entries.addAll(Archive.entriesOf((Event2) ref));
            }
        }
        getCapturable().showSelection(entries, options != null ? options : this.options, !async);
    }
}
