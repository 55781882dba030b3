package app.image;

import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Observes a loaded resource (an image, a texture, a text) of value type T: told when it changed
 * (loaded, reloaded, released), it answers whether it still wants to be told. A resource keeps
 * its value loaded while it has observers.
 */
@FunctionalInterface
public interface ImageObserver<T> {

    /**
     * The observed resource changed.
     *
     * @param resource the resource that changed (null when what changed is not a loaded resource)
     * @return true to go on observing it, false to be removed
     */
    boolean onChanged(TextureResult<? extends T> resource);

    /** Something observed that is not a loaded resource (a picture folder, an image) changed. */
    default boolean onChanged(Object source) {
        // The cast sends the call to the abstract method instead of back to this one.
        return onChanged((TextureResult<? extends T>) null);
    }

    /** An observer that keeps a resource observed for as long as the given resource lives. */
    static <T> ImageObserver<T> forResources(Resources source) {
        return of(source);
    }

    /** An observer that keeps the resource observed for as long as {@code owner} lives; a component is repainted. */
    static <T> ImageObserver<T> of(Object owner) {
        // Held weakly so observing does not keep the owner alive; once it is collected the
        // observer answers false and is removed.
        WeakReference<Object> ref = new WeakReference<>(owner);
        return resource -> {
            Object o = ref.get();
            if (o instanceof Component) {
                ((Component) o).repaint();
            }
            return o != null;
        };
    }

    /** An observer that only holds the resource (keeps it loaded) and never lets go. */
    static <T> ImageObserver<T> dummy() {
        // Not assured to be distinct from other dummy observers; addObserver skips one already
        // present, so use create when one must count on its own.
        return resource -> true;
    }

    /** A new holding observer of its own (distinct from every other). */
    static <T> ImageObserver<T> create() {
        return new ImageObserver<T>() {
            @Override
            public boolean onChanged(TextureResult<? extends T> resource) {
                return true;
            }
        };
    }

    /** An observer that stays for the given number of changes, then lets go. */
    static <T> ImageObserver<T> forCount(Integer count) {
        AtomicInteger left = new AtomicInteger(count == null ? 0 : count);
        // Counts down before answering: a count of 3 stays for two changes and is removed on the
        // third. Null or 0 lets go on the first.
        return resource -> left.decrementAndGet() > 0;
    }
}
