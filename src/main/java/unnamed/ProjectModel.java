package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonWriter;

/**
 * The projects the workspace offers, as a tree of ProjectNodes: the folders under the projects folder,
 * each node named by its folder (ModalWorkspaceDialog shows it and lets the user choose one). Keeps the
 * listeners of the nodes' changes and the tree tables that show it.
 */
public class ProjectModel {

    /** How deep under the projects folder the folders are read. */
    private static final int DEPTH = 3;

    private static final ProjectModel INSTANCE = new ProjectModel();

    private ProjectNode root = new ProjectNode(this);
    private final List<NodeListener> listeners = new CopyOnWriteArrayList<>();

    public static ProjectModel getInstance() {
        return INSTANCE;
    }

    /** The window the projects' file dialogs open over: the current workspace's main window, if any. */
    public java.awt.Component getLastDirectory() {
        Workspace workspace = Workspace.current();
        return workspace == null ? null : workspace.getMainWindow();
    }

    /**
     * Obfuscator residue: ProjectNode tests this holder against null in branches that do not change what
     * the program does; it stays empty so that the live branches run (what is set goes to {@link Cache}).
     */
    public static Cache[] getCaches() {
        return null;
    }

    public static void setCaches(Cache[] caches) {
        Cache.setCaches(caches);
    }

    /** Reads the tree of folders under the folder (the folder itself is the root, named by it). */
    public synchronized void load(Path folder) {
        ProjectNode top = new ProjectNode(this);
        top.setName(String.valueOf(folder.getFileName()));
        addFolders(top, folder, DEPTH);
        root = top;
    }

    private void addFolders(ProjectNode parent, Path folder, int depth) {
        if (depth == 0 || !Files.isDirectory(folder)) {
            return;
        }
        try (Stream<Path> list = Files.list(folder)) {
            list.filter(Files::isDirectory).sorted().forEach(dir -> {
                ProjectNode node = new ProjectNode(this);
                String name = dir.getFileName().toString();
                node.setName(name);
                node.setComment(name, false);
                parent.addChild(node);
                addFolders(node, dir, depth - 1);
            });
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /** The whole tree, as the data tree the tree tables show. */
    public synchronized TreeNode3 getTreeRoot() {
        return root.buildTree(true);
    }

    /** The tree from the node of that name down, or the whole tree when no node has it. */
    public synchronized TreeNode3 loadRoot(String name) {
        ProjectNode node = root.findChild(name);
        return (node == null ? root : node).buildTree(true);
    }

    /** Every node of the tree but the root, depth first. */
    public synchronized List<ProjectNode> getNodes() {
        List<ProjectNode> nodes = new ArrayList<>();
        collect(root, nodes);
        return nodes;
    }

    private static void collect(ProjectNode node, List<ProjectNode> into) {
        for (ProjectNode child : node.getChildren()) {
            into.add(child);
            collect(child, into);
        }
    }

    /** Writes the tree as JSON: each node an array of its name, comment, favourite mark and children. */
    public synchronized void write(JsonWriter writer) {
        writer.writeArray(toJson(root).build());
    }

    private static JsonArrayBuilder toJson(ProjectNode node) {
        JsonArrayBuilder children = Json.createArrayBuilder();
        node.getChildren().forEach(child -> children.add(toJson(child)));
        return Json.createArrayBuilder()
                .add(String.valueOf(node.getName()))
                .add(String.valueOf(node.getComment()))
                .add(node.isVisible())
                .add(children);
    }

    public List<NodeListener> getListeners() {
        return listeners;
    }

    /** A tree table that shows this model: it is repainted when a node's comment or image changes. */
    public void registerTable(SortableTreeTable table) {
        if (table != null) {
            listeners.add(new NodeListener() {
                @Override
                public void onCommentChanged(NodeEventInfo event) {
                    table.repaint();
                }

                @Override
                public void onImageChanged(NodeEventInfo event) {
                    table.repaint();
                }
            });
        }
    }
}
