package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jogamp.java3d.Bounds;
import org.jogamp.java3d.BoundingBox;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point3d;

import geometry.Matrix2;
import geometry.Point33;

/**
 * What the scene of a 3D view holds under its root: the branch groups set on it (under one
 * transform), the branch of the source it renders, and one layer per project (Options) with the
 * entries loaded into the view and the meshes shown with them.
 */
public class UniverseBuilder {

    private final Capturable canvas;
    private final BranchGroup root;
    private final Map<Options, Layer> layers = new LinkedHashMap<>();
    private BranchGroup branches;
    private BranchGroup sourceBranch;
    private Source source;
    /** The boxes of the branch groups set and of the source's branch (world coordinates). */
    private Entity branchBounds = new Entity();
    private Entity sourceBounds = new Entity();

    UniverseBuilder(Capturable canvas, BranchGroup root) {
        this.canvas = canvas;
        this.root = root;
    }

    /** Shows the branch groups (instead of those set before), placed by the matrix (null: as they are). */
    public synchronized void setBranchGroups(Collection<BranchGroup> groups, Matrix2 matrix) {
        // The old holder is detached before any group is taken out of it. Once it is no longer
        // live, its children can be removed without capabilities on the transform group that holds
        // them.
        BranchGroup previous = branches;
        if (previous != null) {
            previous.detach();
            branches = null;
        }
        TransformGroup placed = new TransformGroup();
        if (matrix != null) {
            placed.setTransform(new Transform3D(matrix));
        }
        if (groups != null) {
            for (BranchGroup group : groups) {
                // A group shown before sits under the old transform group, whose parent is the old
                // holder. It is taken out so it can go under the new transform group.
                if (group != null && previous != null && group.getParent() != null
                        && group.getParent().getParent() == previous) {
                    ((Group) group.getParent()).removeChild(group);
                }
                // A group still under another parent, or live elsewhere, is left out rather than
                // added, since Java 3D refuses a node with two parents and a live node added
                // again.
                if (group != null && group.getParent() == null && !group.isLive()) {
                    placed.addChild(group);
                }
            }
        }
        BranchGroup holder = detachable();
        holder.addChild(placed);
        // The box is taken before the holder goes live, while its transforms and bounds can be
        // read without read capabilities.
        branchBounds = include(holder, new Transform3D(), new Entity());
        // branches is null by now, so swap only adds the new holder under the root.
        branches = swap(branches, holder);
        canvas.refresh(); // the clip distances take in what it shows
    }

    /** Shows the source's scene branch (instead of the previous source's); null shows none. */
    public synchronized void attachSource(Source source) {
        // The source is kept even when its branch cannot be shown; its box is then empty.
        this.source = source;
        BranchGroup holder = null;
        BranchGroup group = source != null ? source.sceneGroup : null;
        // A scene group that already has a parent or is live is not shown, as in setBranchGroups.
        if (group != null && group.getParent() == null && !group.isLive()) {
            holder = detachable();
            holder.addChild(group);
        }
        sourceBounds = holder == null ? new Entity() : include(holder, new Transform3D(), new Entity());
        sourceBranch = swap(sourceBranch, holder);
        canvas.refresh();
    }

    /** The source last attached, or null. */
    public synchronized Source getSource() {
        return source;
    }

    /** The layer of the project's geometry in this view (made on first use). */
    public synchronized ItemCallback getLayer(Options options) {
        // A new layer's constructor puts its group under the root, so the layer is in the scene
        // from its first use on.
        return layers.computeIfAbsent(options, o -> new Layer());
    }

    /** The layer of the project's geometry (as {@link #getLayer}). */
    public ItemCallback callbackFor(Options options) {
        return getLayer(options);
    }

    /** Redraws every layer with its items' current settings. */
    public void refresh() {
        forEach(ItemCallback::refresh);
    }

    /** The layer of the project's loaded geometry (as {@link #getLayer}). */
    public ItemCallback collect(Options options) {
        return getLayer(options);
    }

    /** The numbers of the project's layer: loaded entries, their weight and the attached meshes. */
    public String describe(Options options) {
        // The cast holds because getLayer only makes Layer instances.
        Layer layer = (Layer) getLayer(options);
        synchronized (layer) {
            long weight = 0;
            for (Entry entry : layer.loaded.keySet()) {
                weight += entry.getWeight();
            }
            return layer.loaded.size() + " " + weight + " " + layer.meshes.size();
        }
    }

    /**
     * The box, in world coordinates, of what the view has loaded: the branch groups set, the source's
     * branch and the entries loaded into the layers (those shown); empty when none of them draws.
     */
    public Entity getBounds() {
        Entity box = new Entity();
        // Only the two boxes are read under the builder's lock. The layers are visited after it is
        // released, so the builder's lock is never held while a layer's is taken.
        synchronized (this) {
            box.include(branchBounds);
            box.include(sourceBounds);
        }
        // Only slots whose entries are drawn count.
        forEach(layer -> layer.visitSlots(slot -> box.include(slot.getBounds()), false));
        return box;
    }

    /** Grows the box by the shapes under the node (one not yet live), placed by the transform; answers the box. */
    private static Entity include(Node node, Transform3D placement, Entity box) {
        if (node instanceof Shape3D shape) {
            Bounds bounds = shape.getBounds();
            if (bounds != null && !bounds.isEmpty()) {
                // Shape bounds are in the shape's own coordinates. The placed box is the
                // axis-aligned box around the transformed one, and its two corners grow the
                // answer.
                BoundingBox placed = new BoundingBox(bounds);
                placed.transform(placement);
                Point3d corner = new Point3d();
                placed.getLower(corner);
                box.include(corner);
                placed.getUpper(corner);
                box.include(corner);
            }
        } else if (node instanceof Group group) {
            Transform3D inner = placement;
            if (group instanceof TransformGroup transformGroup) {
                Transform3D local = new Transform3D();
                transformGroup.getTransform(local);
                // The placement is copied, not changed, since the siblings of this group share it.
                // The parent's transform applies last: with placement a shift by (1, 0, 0) and
                // local a scale by 2, the point (1, 1, 1) lands at (3, 2, 2).
                inner = new Transform3D(placement);
                inner.mul(local);
            }
            for (int i = 0; i < group.numChildren(); i++) {
                include(group.getChild(i), inner, box);
            }
        }
        return box;
    }

    /** Passes each layer to the action. */
    public void forEach(Consumer<? super ItemCallback> action) {
        List<Layer> all;
        synchronized (this) {
            // The action runs on a copy, outside the lock; layers made meanwhile are not visited.
            all = new ArrayList<>(layers.values());
        }
        all.forEach(action);
    }

    private static BranchGroup detachable() {
        BranchGroup group = new BranchGroup();
        // ALLOW_DETACH lets a live branch be taken out by swap or commit. The children
        // capabilities let a layer's live group gain and lose slot branches.
        group.setCapability(BranchGroup.ALLOW_DETACH);
        group.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        group.setCapability(Group.ALLOW_CHILDREN_WRITE);
        group.setCapability(Group.ALLOW_CHILDREN_READ);
        return group;
    }

    /** Puts the new branch under the root in place of the old one; answers the new one. */
    private BranchGroup swap(BranchGroup old, BranchGroup replacement) {
        // The old branch goes before the new one comes, so the root never holds both.
        if (old != null) {
            old.detach();
        }
        if (replacement != null) {
            root.addChild(replacement);
        }
        return replacement;
    }

    /** The loaded entries and the meshes of one project in the view. */
    private final class Layer implements ItemCallback {

        private final BranchGroup group = detachable();
        private final Map<Entry, Slot> loaded = new LinkedHashMap<>();
        private final List<Slot> added = new ArrayList<>();
        private final List<Slot> removed = new ArrayList<>();
        private final List<Mesh> meshes = new ArrayList<>();

        Layer() {
            root.addChild(group);
        }

        /**
         * A copy made under the layer's lock, so visitors run without it.
         */
        private synchronized List<Slot> slots(boolean all) {
            List<Slot> slots = new ArrayList<>();
            for (Slot slot : loaded.values()) {
                if (all || slot.getEntry().isDrawn(DrawMode.DRAWN)) {
                    slots.add(slot);
                }
            }
            return slots;
        }

        @Override
        public void visit(Predicate<Entry> visitor, boolean all) {
            for (Slot slot : slots(all)) {
                if (!visitor.test(slot.getEntry())) {
                    return;
                }
            }
        }

        @Override
        public void visitSlots(Consumer<Slot> visitor, boolean all) {
            slots(all).forEach(visitor);
        }

        @Override
        public long load(Entry entry, boolean now) {
            synchronized (this) {
                // A null or already loaded entry answers 0, and its scene is not built again.
                if (entry == null || loaded.containsKey(entry)) {
                    return 0;
                }
                BranchGroup branch = detachable();
                BranchGroup scene = entry.buildScene(canvas);
                // A scene with a parent or already live is not added; the entry still counts as
                // loaded, with an empty box.
                if (scene != null && scene.getParent() == null && !scene.isLive()) {
                    branch.addChild(scene);
                }
                Slot slot = new Slot(entry, branch, include(branch, new Transform3D(), new Entity()));
                loaded.put(entry, slot);
                // The branch shows only at the next commit.
                added.add(slot);
            }
            if (now) {
                commit();
            }
            return entry.getWeight();
        }

        @Override
        public void unload(Slot slot, boolean now) {
            synchronized (this) {
                if (slot == null || loaded.remove(slot.getEntry()) == null) {
                    return;
                }
                // A slot not yet committed is dropped from the queue; one already shown is queued
                // for detaching.
                if (!added.remove(slot)) {
                    removed.add(slot);
                }
            }
            if (now) {
                commit();
            }
        }

        @Override
        public void commit() {
            synchronized (this) {
                // Removals go before additions.
                removed.forEach(slot -> slot.getBranch().detach());
                added.forEach(slot -> group.addChild(slot.getBranch()));
                removed.clear();
                added.clear();
            }
            // The canvas is refreshed after the lock is released.
            canvas.refresh();
        }

        @Override
        public void refresh() {
            List<Entry> entries;
            synchronized (this) {
                entries = new ArrayList<>(loaded.keySet());
            }
            for (Entry entry : entries) {
                // Each entry is unloaded and loaded again so its scene is built anew. The one
                // commit at the end refreshes the canvas once for all of them.
                unload(loaded.get(entry), false);
                load(entry, false);
            }
            commit();
        }

        @Override
        public void attach(Mesh mesh, boolean rebound) {
            if (mesh == null) {
                return;
            }
            synchronized (this) {
                meshes.add(mesh);
            }
            Entity bounds = mesh.getBounds();
            if (rebound && Entity.isPresent(bounds)) {
                // The centre is halfway between the box's corners: min (0, 0, 0) and max (4, 2, 6)
                // give (2, 1, 3).
                Point33 center = new Point33(bounds.getMin());
                center.interpolate(bounds.getMax(), 0.5);
                canvas.centerOn(center, mesh.getOptions());
            } else {
                canvas.repaintView();
            }
        }

        @Override
        public void clear() {
            synchronized (this) {
                // Only the meshes go; the loaded entries stay.
                meshes.clear();
            }
            canvas.repaintView();
        }

        @Override
        public void reset() {
            synchronized (this) {
                loaded.values().forEach(slot -> {
                    // As in unload: an uncommitted slot leaves the queue, and a shown one is
                    // queued for detaching.
                    if (!added.remove(slot)) {
                        removed.add(slot);
                    }
                });
                loaded.clear();
                meshes.clear();
            }
            commit();
        }
    }
}
