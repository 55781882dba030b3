package unnamed;

/** The coordinates a change of a position field applies to: all three. */
public enum Direction {
    DIR3
}
