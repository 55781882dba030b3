package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A link of schedule bars ({@link CurvePoint}) to a model entry they work on. Two bars that overlap
 * in time and share a link, or link entries of the same name, are an overlap ({@link Item5}).
 */
public class Link {

    private final Entry entry;
    private final Node node = new Node();
    private final List<CurvePoint> bars = new ArrayList<>();

    /** A link to the entry (made by {@link Document3#createLink}). */
    public Link(Entry entry) {
        this.entry = entry;
    }

    public Entry getEntry() {
        return entry;
    }

    /** The linked entry as the overlaps' tree names it. */
    public Node getNode() {
        return node;
    }

    /** What a right click on the link opens the menu of: the linked entry's, as a selection of it. */
    public ItemLists getTarget() {
        return ReadOnlyTarget.menuFor(List.of(entry));
    }

    /** The bars linked to the entry. */
    public List<CurvePoint> getBars() {
        return bars;
    }

    /** The bars linked to the entry, as the links' tree ({@link SceneNode2}) shows them. */
    public ArrayList<Task2> getTasks() {
        return new ArrayList<>(bars);
    }

    /** Obfuscator residue the links' tree reads and never uses: the plain holder. */
    public static Config3[] getConfigs() {
        return ConfigRegistry.getConfigs();
    }

    /** Links the bar to the entry; when told to, the bar's document hears of it. */
    public void attach(CurvePoint bar, boolean notify) {
        if (!bars.contains(bar)) {
            bars.add(bar);
        }
        if (notify && bar.getDocument() != null) {
            bar.getDocument().notifyChanged(bar);
        }
    }

    /** Unlinks the bar; when told to, the bar's document hears of it. */
    public void detach(CurvePoint bar, boolean notify) {
        bars.remove(bar);
        if (notify && bar.getDocument() != null) {
            bar.getDocument().notifyChanged(bar);
        }
    }

    /** The linked entry's name, as the overlaps' tree shows and compares it. */
    public class Node {

        public String getName() {
            return entry == null || entry.getName() == null ? "" : entry.getName();
        }

        public String getText() {
            return getName();
        }

        /** Whether the linked entry has the name (an entry linked under two links). */
        public boolean matches(String name) {
            return entry != null && getName().equals(name);
        }
    }
}
