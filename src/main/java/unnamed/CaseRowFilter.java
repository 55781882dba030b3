package unnamed;

import javax.swing.RowFilter;

/** The report's special hint: shows the documents selected in the controller's table. */
public class CaseRowFilter extends RowFilter<EntryTableModel, Object> {
    private final EntryTableController controller;

    public CaseRowFilter(EntryTableController controller) {
        this.controller = controller;
    }

    @Override
    public boolean include(Entry<? extends EntryTableModel, ? extends Object> row) {
        return controller.getEntry((Integer) row.getIdentifier()).isSelected();
    }
}
