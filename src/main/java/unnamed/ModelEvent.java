package unnamed;

import annotations.Nullable;
import geometry.Matrix2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A change of the project model announced to its views: the kind of change, the group (directory) or
 * entry concerned, the items involved, and for a move the matrix and the phase of the move.
 */
public class ModelEvent {

    /** Phase of a change that lasts (a drag of the manipulators). */
    public enum Phase {
        START,
        UPDATE,
        END
    }

    private final EventType type;
    @Nullable
    private final Directory directory;
    @Nullable
    private final Entry entry;
    private final List<Object> items;
    private final List<Object> relatedItems;
    @Nullable
    private final Matrix2 matrix;
    private final Phase phase;
    private final boolean repaintOnly;

    public ModelEvent(EventType type, @Nullable Directory directory, @Nullable Entry entry,
                      @Nullable List<?> items, @Nullable List<?> relatedItems,
                      @Nullable Matrix2 matrix, @Nullable Phase phase, boolean repaintOnly) {
        this.type = type;
        this.directory = directory;
        this.entry = entry;
        this.items = items == null ? Collections.emptyList() : new ArrayList<>(items);
        this.relatedItems = relatedItems == null ? Collections.emptyList() : new ArrayList<>(relatedItems);
        this.matrix = matrix;
        this.phase = phase == null ? Phase.END : phase;
        this.repaintOnly = repaintOnly;
    }

    public EventType getType() {
        return this.type;
    }

    @Nullable
    public Directory getDirectory() {
        return this.directory;
    }

    @Nullable
    public Entry getEntry() {
        return this.entry;
    }

    /** The items the change is about (added, grouped, modified...). */
    public List<Object> getItems() {
        return this.items;
    }

    /** The other items involved (e.g. the ones ungrouped). */
    public List<Object> getRelatedItems() {
        return this.relatedItems;
    }

    public List<Event2> getGroupedItems() {
        return itemsOf(this.items);
    }

    public List<Event2> getUngroupedItems() {
        return itemsOf(this.relatedItems);
    }

    private static List<Event2> itemsOf(List<Object> objects) {
        List<Event2> result = new ArrayList<>();
        for (Object o : objects) {
            if (o instanceof Event2) {
                result.add((Event2) o);
            }
        }
        return result;
    }

    public boolean hasMatrix() {
        return this.matrix != null;
    }

    @Nullable
    public Matrix2 getMatrix() {
        return this.matrix;
    }

    public Phase getPhase() {
        return this.phase;
    }

    /** The change needs only a repaint, not a rebuild. */
    public boolean isRepaintOnly() {
        return this.repaintOnly;
    }
}
