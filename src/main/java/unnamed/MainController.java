package unnamed;

import java.util.List;

/**
 * The controller of MainFrame3's node table: the tree of nodes it shows (the current project's),
 * the catalog it reads, and the entries the table's report lists. Told of model changes, it
 * rebuilds or redraws the table.
 */
public class MainController implements Selectable {

    private final Workspace workspace;
    private MainFrame3 frame;
    private Catalog catalog;
    private DataTable table;
    private final TreeNode3 root = new TreeNode3();

    public MainController(Workspace workspace, MainFrame3 frame) {
        this.workspace = workspace;
        this.frame = frame;
    }

    public void attachFrame(MainFrame3 frame) {
        this.frame = frame;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    /** The data tree of the catalog (the project's folders and their entries), built now. */
    public TreeNode3 getRootNode() {
        Directory top = catalog == null ? null : catalog.getRoot().getDirectory();
        return top == null ? root : Workbook.tree(top);
    }

    public void setTable(DataTable table) {
        this.table = table;
    }

    /** The entries of the current project, in order. */
    public List<Entry> getEntries() {
        return Archive.entriesOf(Session.getArchive());
    }

    /** A change of the model's structure (an import into a folder...) rebuilds the table's rows; another redraws them. */
    @Override
    public void onModelChanged(ModelEvent event) {
        if (table != null && event.getType() == EventType.STRUCTURE_MODIFIED) {
            javax.swing.SwingUtilities.invokeLater(table::rebuild);
        } else if (table != null) {
            table.repaint();
        }
    }
}
