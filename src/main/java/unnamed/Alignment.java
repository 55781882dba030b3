package unnamed;

/** Where an overlay (toolbar, label) sits in a view. */
public enum Alignment {
    TOP, CENTER
}
