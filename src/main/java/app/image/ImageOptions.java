package app.image;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The options the program's resources are made with: the program's one image factory. It keeps the
 * image cache's entries, one a key, while they are observed.
 */
public class ImageOptions extends ImageFactory {

    private final Map<Cache<?>, ImageEntry> entries = new ConcurrentHashMap<>();
    private final Set<Cache<?>> dropped = ConcurrentHashMap.newKeySet();

    ImageOptions() {
    }

    /** The key's entry, if the cache holds one. */
    public ImageEntry findEntry(Cache<?> key) {
        return entries.get(key);
    }

    /** The key's entry, made if the cache holds none. */
    public ImageEntry getEntry(Cache<?> key) {
        return entries.computeIfAbsent(key, k -> new ImageEntry(k, this));
    }

    /** The image of the key (the same for the same key). */
    public BaseImage resolve(ImageKey key) {
        return create(key);
    }

    /** Drops the entry (its last observer left); a later request makes it anew. */
    void drop(ImageEntry entry) {
        if (entries.remove(entry.getSource(), entry)) {
            dropped.add(entry.getSource());
        }
    }

    @Override
    public boolean wasReset(Cache<?> key) {
        return dropped.contains(key);
    }
}
