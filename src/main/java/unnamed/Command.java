package unnamed;

/**
 * Commands that the program's views, tools and panels send to the controller or host that runs them
 * (with one argument object), e.g. to open or close a point-of-view window or to delete items.
 */
public enum Command {
    AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW,
    AFTER_DELETE_ITEM_GROUP,
    APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
    APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL,
    BEFORE_CLOSE_POV_WINDOW,
    BEFORE_SET_POV_PANEL,
    CLOSE_POV_WINDOW,
    CREATE_ITEM,
    CREATE_POV_WINDOW,
    DELETE_ITEMS,
    DELETE_ITEM_GROUP,
    EDIT_CONSTRAINTS_CHANGED,
    PROPAGATE_CURSOR3D_CHANGE,
    RELEASE_EDIT_CONSTRAINTS,
    SET_ITEM_CREATE_MODE_CLASS,
    SET_POV_PANEL,
    SHOW_POV_WINDOW,
    SWITCH_LOCATOR_SCANUHDMODE,
    UPDATE_3DVIEW
}
