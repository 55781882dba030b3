package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Event telling selection listeners (trees, tables, the 3D views) which entries and archives
 * are now selected, and whether it is a single or a multiple selection.
 */
public class SelectionEvent extends java.util.EventObject {

    private final SelectionType type;
    private final List<Entry> entries;
    private final List<Archive> archives;

    public SelectionEvent(Object source, SelectionType type, Collection<? extends Entry> entries,
            Collection<? extends Archive> archives) {
        super(source);
        this.type = type;
        this.entries = entries == null ? Collections.emptyList() : new ArrayList<>(entries);
        this.archives = archives == null ? Collections.emptyList() : new ArrayList<>(archives);
    }

    public SelectionType getType() {
        return type;
    }

    public SelectionType getSelectionType() {
        return type;
    }

    /** The selected entries. */
    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /** The selected entries, as the callers that take the first one read them. */
    public List<Entry> getItems() {
        return getEntries();
    }

    /** The selected archives (groups). */
    public List<Archive> getArchives() {
        return Collections.unmodifiableList(archives);
    }

    /** Everything selected: the entries, then the archives. */
    public Set<Object> getSelection() {
        Set<Object> all = new LinkedHashSet<>(entries);
        all.addAll(archives);
        return all;
    }
}
