package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The 4D schedule document of the 4D window: the camera paths ({@link Budget2}) that tasks move
 * elements along, and the parts of the window it tells of its changes ({@link EventSource}s), among
 * them the paths' tree ({@link TreeRoot}).
 */
public class Document3 {
    private final App app;
    private final List<Budget2> paths = new ArrayList<>();
    private final List<EventSource> observers = new ArrayList<>();
    private TreeRoot treeRoot;

    public Document3(App app) {
        this.app = app;
    }

    public App getApp() {
        return app;
    }

    public List<Budget2> getPaths() {
        return paths;
    }

    /** The tree of the document's paths, made on first use and told of the document's changes. */
    public TreeRoot getTreeRoot() {
        if (treeRoot == null) {
            treeRoot = new TreeRoot(this, Workspace.current(), paths);
            addObserver(treeRoot);
        }
        return treeRoot;
    }

    public void addObserver(EventSource observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Adds a path: the paths' tree is built again and the observers told that it changed. */
    public void addPath(Budget2 path) {
        paths.add(path);
        if (treeRoot != null) {
            treeRoot.rebuild(paths);
        }
        Map<String, Object> values = new HashMap<>();
        values.put("", this);
        DialogEvent event = new DialogEvent(values);
        for (EventSource observer : new ArrayList<>(observers)) {
            observer.notifyVisit(event);
        }
    }
}
