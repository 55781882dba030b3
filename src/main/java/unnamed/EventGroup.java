package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * An owner's tree of clusters of items (entries) as the loading of its data walks it: each cluster
 * has a label, its cell, its items and its child clusters. The group is the event of the tree's root.
 */
public class EventGroup implements Event4 {

    /** A cluster of the tree. */
    public static class Cluster {
        private final String label;
        private final Entity cell;
        private final List<Element2> elements = new CopyOnWriteArrayList<>();
        private final List<Cluster> children = new CopyOnWriteArrayList<>();

        public Cluster(String label, Entity cell) {
            this.label = label;
            this.cell = cell == null ? new Entity() : cell;
        }

        public String getLabel() {
            return label;
        }

        public void add(Element2 element) {
            elements.add(element);
        }

        public void addChild(Cluster child) {
            children.add(child);
        }

        /** The cluster's cell, or with tight the bounds of its items (entries). */
        public Entity bounds(boolean tight) {
            if (!tight) return cell;
            Entity bounds = new Entity();
            for (Element2 e : elements) {
                if (e instanceof Entry entry && Entity.isValid(entry.getExtent())) bounds.include(entry.getExtent());
            }
            return bounds;
        }

        public int elementCount() {
            return elements.size();
        }

        public void forEachElement(Consumer<? super Element2> consumer) {
            elements.forEach(consumer);
        }

        void visit(Predicate<Cluster> visitor) {
            if (visitor.test(this)) {
                for (Cluster child : children) child.visit(visitor);
            }
        }
    }

    private final long id;
    private final Cluster root;

    public EventGroup(long id, Cluster root) {
        this.id = id;
        this.root = root;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public Entity getBounds(boolean tight) {
        return root.bounds(tight);
    }

    /** Passes the root cluster's items to the consumer. */
    @Override
    public void forEachElement(Consumer<Object> consumer) {
        root.forEachElement(consumer);
    }

    /** Visits the root cluster and, depth first, the children of each cluster the visitor accepts. */
    public void visit(Predicate<Cluster> visitor) {
        root.visit(visitor);
    }
}
