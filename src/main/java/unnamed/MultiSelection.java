package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The context menu of several selected items: the entries of each item that gives menu entries. */
public class MultiSelection implements ItemLists {

    private final List<Event2> items;

    public MultiSelection(List<Event2> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public List<ListItem> getMenuItems(MouseContext context) {
        List<ListItem> entries = new ArrayList<>();
        for (Event2 item : items) {
            if (item instanceof ItemLists menu) {
                entries.addAll(menu.getItems(context));
            }
        }
        return entries;
    }
}
