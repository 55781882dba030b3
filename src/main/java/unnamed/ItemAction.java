package unnamed;

/**
 * What an item of a panel or a rule asks of its target: the path of names or of types of the target,
 * showing the name, localizing, following a link, removing.
 */
public enum ItemAction implements Column {
    PATH_NAME,
    PATH_TYPE,
    SHOWNAME,
    LOCALIZE,
    FOLLOW_LINK,
    REMOVE
}
