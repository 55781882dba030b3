package unnamed;

/**
 * Kinds of change that the project model and its items announce to their listeners (a group or item
 * added, removed or modified, a name or comment changed, a shape to recompute, an edition started or
 * ended...).
 */
public enum EventType {
    ITEM_ADDED,
    ITEM_REMOVED,
    ITEM_MOVED,
    ITEM_MODIFIED,
    ITEM_DELETED,
    ITEM_GROUP_MODIFIED,
    NAME_MODIFIED,
    SRC_LOCATOR_NAME_MODIFIED,
    COMMENTS_MODIFIED,
    HYPERLINK_MODIFIED,
    SPECIFIC_DATA_MODIFIED,
    GROUP_ADDED,
    GROUP_REMOVED,
    GROUP_MODIFIED,
    /** A group changed in a way that only needs a repaint. */
    GROUP_MODIFIED_LIGHT,
    GROUP_ACTIVE_MODIFIED,
    GROUP_COLOR_MODIFIED,
    GROUPS_MODIFIED,
    GROUPS_REMOVED,
    STRUCTURE_MODIFIED,
    STRUCTURE_RESET,
    METADATA_SET_MODIFIED,
    MATRIX_MODIFIED,
    APPEARANCE_MODIFIED,
    RECALCULATE_SHAPE,
    VERTEX_INSERTED,
    EDITION_START,
    EDITION_END,
    CREATE_MODE_TERMINATED,
    MOUSE_CLICK
}
