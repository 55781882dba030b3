package unnamed;

import javax.swing.RowFilter;

/** Shows the documents of the controller's state filter (all when it has none), hidden ones never. */
public class EntryRowFilter extends RowFilter<EntryTableModel, Object> {
    private final EntryTableController controller;

    public EntryRowFilter(EntryTableController controller) {
        this.controller = controller;
    }

    @Override
    public boolean include(Entry<? extends EntryTableModel, ? extends Object> row) {
        Document2 entry = row.getModel().getEntry((Integer) row.getIdentifier());
        return !entry.isHidden() && (controller.statusFilter == null || entry.getState() == controller.statusFilter);
    }
}
