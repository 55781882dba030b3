package unnamed;

/** Display state of a fading shape or text patch. */
public enum Visibility {
    SHOWN,
    HIDDEN,
    DEBUG
}
