package unnamed;

/**
 * An entry of an options panel or action menu built for an object (a boolean, enum or action option,
 * a button, a group of entries): what {@code getOptions()} and the action providers list.
 */
public interface ObserverEntry {
}
