package unnamed;

import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/** The documents the workspace follows (every Document2 created), as a project looks for its own. */
public class DocumentRegistry {

    /** The messages shown about each document (sharing notices), refreshed when it changes. */
    private final Map<Document2, List<WeakReference<MessageView>>> views = new ConcurrentHashMap<>();

    public void forEachDocument(Consumer<Document2> action) {
        Document2.all().forEach(action);
    }

    /**
     * The documents of the project (in its scope or under its folder); disposed ones only when asked,
     * and only those with an item when asked.
     */
    public List<Document2> find(Options project, boolean withDisposed, boolean withItem) {
        List<Document2> found = new ArrayList<>();
        java.nio.file.Path dir = project == null ? null : project.getInstancePath();
        for (Document2 document : Document2.all()) {
            boolean own = document.getScope() == project
                    || dir != null && document.getPath().toAbsolutePath().startsWith(dir.toAbsolutePath());
            if (own && (withDisposed || !document.isDisposed()) && (!withItem || document.getItem() != null)) {
                found.add(document);
            }
        }
        return found;
    }

    /** The document of the file, or null when none is followed. */
    public Document2 find(Path path) {
        return Document2.find(path, null);
    }

    /** Takes a document saved or changed by the program: it is read again and its messages refreshed. */
    public void add(Document2 document) {
        update(document);
    }

    public void update(Document2 document) {
        document.reload();
        refreshViews(document);
    }

    /** Keeps the message shown about the document, to refresh it when the document changes. */
    public void attachView(Document2 document, MessageView view) {
        views.computeIfAbsent(document, d -> new ArrayList<>()).add(new WeakReference<>(view));
    }

    public void setState(Document2 document, SyncState state) {
        document.setSyncState(state);
        refreshViews(document);
    }

    /** Reads every document again and refreshes the messages about them. */
    public void refresh() {
        forEachDocument(this::update);
    }

    /** Makes the document the one under the workspace's cursor. */
    public void select(Document2 document) {
        Workspace.ifPresent(w -> w.setCursor(document));
    }

    /** Opens the document's archive in the workspace (read from its file when not loaded yet). */
    public void open(Document2 document) {
        Archive archive = document.getArchive(true);
        if (archive == null) {
            try {
                archive = Archive.load(document.getPath());
                document.link(archive, archive.getDirectory());
            } catch (java.io.IOException | RuntimeException e) {
                Log.logger.error(Log.stackTrace(e));
                return;
            }
        }
        Archive opened = archive;
        Workspace.ifPresent(w -> w.open(opened, ResultCode.NONE));
    }

    private void refreshViews(Document2 document) {
        List<WeakReference<MessageView>> list = views.get(document);
        Workspace workspace = Workspace.getInstance();
        if (list == null || workspace == null) return;
        for (WeakReference<MessageView> ref : list) {
            MessageView view = ref.get();
            if (view != null) workspace.getActionHandler().refresh(view, true);
        }
    }
}
