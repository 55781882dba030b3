package unnamed;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness checks of collections and maps. */
public final class CollectionChecks {
    private CollectionChecks() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }
}
