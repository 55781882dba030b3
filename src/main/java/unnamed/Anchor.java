package unnamed;

/** The point of a shape a move refers to: its centre. */
public enum Anchor {
    CENTER
}
