package unnamed;

/**
 * Gives the menu entries ({@link ListItem}s) for the place the mouse points at: what a context menu
 * shows. The member that gives them takes the first-commit record MouseContext, which is not in the
 * build yet; it is added with MouseContext: {@code Collection<ListItem> getItems(MouseContext)}, which
 * the implementing classes also name collect, buildItems, createMenuItems and getMenuItems (each name
 * falling through to the next), and the factories of(List), create(List) and createMenu(List) that
 * give a provider of fixed entries.
 */
public interface ItemLists {
}
