package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A titled tree table model of a workspace's data: the data tree that TreeModelData shows, whose
 * items added through it are told to the attached DataListeners, with the kind of change
 * (ChangeKind: the structure).
 */
public class DataModel extends TreeModelData {
    /** The name the kind of change is carried under in the events (blank, as the listeners read it). */
    private static final String KIND = "";

    private final Workspace source;
    private final String title;
    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();

    public DataModel(Workspace source, String title, TreeNode3 tree, String[] columns) {
        super(tree, columns);
        this.source = source;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** The workspace whose data the model shows. */
    public Workspace getSource() {
        return source;
    }

    public void attach(DataListener listener) {
        listeners.add(listener);
    }

    /** Adds the item to the node of the data tree and tells the listeners. */
    public void addItem(TreeNode3 node, NodeTransferable item) {
        node.addItem(item);
        DataEvent event = event(ChangeKind.STRUCTURE_MODIFIED);
        for (DataListener listener : listeners) {
            listener.onDataAdded(event);
        }
    }

    private static DataEvent event(ChangeKind kind) {
        Config data = new Config();
        data.set(KIND, kind);
        return new DataEvent(data);
    }
}
