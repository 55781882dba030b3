package unnamed;

/** What a view action does with the items chosen: locate them, show, hide or isolate them (UNKNOWN: none). */
public enum ActionKind {
    LOCATE,
    SHOW,
    HIDE,
    ISOLATE,
    UNKNOWN;

    /** The title of the action's submenu. */
    public Messages getLabel() {
        return new Messages("");
    }

    /** The key of the action's icon. */
    public String getIconKey() {
        return "";
    }
}
