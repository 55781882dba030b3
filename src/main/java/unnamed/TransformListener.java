package unnamed;

/** Told when a {@link TransformPanel}'s step changes. */
public interface TransformListener extends java.util.EventListener {
    void transformChanged(ObjectBundle event);
}
