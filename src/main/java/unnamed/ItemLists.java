package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Gives the menu entries ({@link ListItem}s) for the place the mouse points at: what a context menu
 * shows. Implementing classes name the member getItems, collect, buildItems, createMenuItems or
 * getMenuItems; each name falls through to the next, so whichever one a class overrides answers.
 */
public interface ItemLists {

    default Collection<ListItem> getItems(MouseContext context) {
        return collect(context);
    }

    default List<ListItem> collect(MouseContext context) {
        return buildItems(context);
    }

    default List<ListItem> buildItems(MouseContext context) {
        return createMenuItems(context);
    }

    default List<ListItem> createMenuItems(MouseContext context) {
        return getMenuItems(context);
    }

    default List<ListItem> getMenuItems(MouseContext context) {
        return new ArrayList<>();
    }

    /** A provider of fixed entries. */
    static ItemLists of(List<? extends ListItem> items) {
        return new ItemLists() {
            @Override
            public Collection<ListItem> getItems(MouseContext context) {
                return new ArrayList<>(items);
            }
        };
    }

    /** The entries a menu builder gives for the context in the running workspace (none without one). */
    static Collection<ListItem> ofWorkspace(MouseContext context,
            java.util.function.BiFunction<MouseContext, AppContext3, List<ListItem>> builder) {
        AppContext3 workspace = AppContext3.getInstance();
        List<ListItem> items = workspace != null ? builder.apply(context, workspace) : null;
        return items != null ? items : new ArrayList<>();
    }

    static ItemLists create(List<? extends ListItem> items) {
        return of(items);
    }

    static ItemLists createMenu(List<? extends ListItem> items) {
        return of(items);
    }
}
