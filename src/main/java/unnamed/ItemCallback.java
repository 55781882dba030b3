package unnamed;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The geometry of one project that a 3D view has loaded (a layer of its {@link UniverseBuilder}): the
 * render job visits the loaded entries, loads and unloads them and commits the changes; the side
 * panel and the views refresh it, attach meshes to it and clear it.
 */
public interface ItemCallback {

    /**
     * Passes the loaded entries to the visitor until it returns false; {@code all} includes the
     * entries hidden in the view.
     */
    void visit(Predicate<Entry> visitor, boolean all);

    /** Passes each loaded entry to the operation; {@code all} includes the entries hidden in the view. */
    default void forEach(Consumer<Entry> operation, boolean all) {
        visit(entry -> {
            operation.accept(entry);
            return true;
        }, all);
    }

    /** Passes the slot of each loaded entry to the visitor; {@code all} includes the hidden ones. */
    void visitSlots(Consumer<Slot> visitor, boolean all);

    /** Loads the entry into the view; returns the weight it adds (its number of points). */
    long load(Entry entry, boolean now);

    /** Takes the slot's entry out of the view (at once when {@code now}, else at the next commit). */
    void unload(Slot slot, boolean now);

    /** Makes the loads and unloads done since the last commit visible. */
    void commit();

    /** Redraws the loaded geometry with the items' current settings. */
    void refresh();

    /** Shows the mesh with the loaded geometry; {@code rebound} fits the view's bounds to it. */
    void attach(Mesh mesh, boolean rebound);

    /** Shows the mesh with the loaded geometry (as {@link #attach}). */
    default void add(Mesh mesh, boolean rebound) {
        attach(mesh, rebound);
    }

    /** Takes the attached meshes out. */
    void clear();

    /** Takes everything out: the loaded entries and the attached meshes. */
    void reset();
}
