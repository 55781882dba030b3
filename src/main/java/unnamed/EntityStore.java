package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The elements of the scene kept for a context, and the bounds they are kept for (none by default). */
public class EntityStore {

    protected final Context3 context;
    protected final List<Element2> entities = new CopyOnWriteArrayList<>();

    public EntityStore(@NonNull Context3 context) {
        this.context = context;
    }

    public Context3 getContext() {
        return context;
    }

    /** The bounds the store keeps elements for; null when it keeps them for none in particular. */
    @Nullable
    public Entity getTarget() {
        return null;
    }

    public void add(Element2 element) {
        entities.add(element);
    }

    public List<Element2> getEntities() {
        return entities;
    }
}
