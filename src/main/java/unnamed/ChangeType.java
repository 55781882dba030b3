package unnamed;

/** What changed about an item or a constraint, as its listeners are told. */
public enum ChangeType {
    ITEM_MOVED_TO_OR_FROM_TRASH, SUPER_CONSTRAINT_ON_AXIS_MODIFIED
}
