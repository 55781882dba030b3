package unnamed;

/** What changed in a data model: an item's values, or the structure (items added, moved or removed). */
public enum ChangeKind {
    MODIFY,
    STRUCTURE_MODIFIED
}
