package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The documents the workspace follows (every Document2 created), as a project looks for its own. */
public class DocumentRegistry {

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
}
