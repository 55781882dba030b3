package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A property panel that lists entries of its item in a table (a polyline's vertices, a list of
 * campaigns): subclasses make the table, say what it is filled for and fill it. The table is made
 * on the first {@link #refresh}.
 */
public abstract class AbstractListPanel extends JPanel {

    private final PanelContext context;
    protected JTable table;
    protected JScrollPane scrollPane;
    /** The panel the table is shown in (sized to the rows). */
    protected JPanel panel;

    protected AbstractListPanel(PanelContext context) {
        super(new BorderLayout());
        this.context = context;
        this.panel = this;
    }

    /** The item whose entries the panel lists, as the kind the caller takes it for. */
    @SuppressWarnings("unchecked")
    protected <T> T getContext() {
        return (T) context.getTarget();
    }

    /** The columns the entries are listed by: those the item gives for them, none for an item that is no Context5. */
    protected ColumnSet getColumnSet() {
        return context.getTarget() instanceof Context5 target ? target.getColumnSet() : java.util.List::of;
    }

    protected abstract JTable createTable();

    /** What the table is filled for now; null when there is nothing to list. */
    protected abstract ListQuery createFilterState();

    /** Fills the table for the query. */
    protected abstract void refresh(ListQuery query);

    /** Shows the item's entries anew: makes the table on the first call, then fills it. */
    public void refresh() {
        if (table == null) {
            table = createTable();
            scrollPane = new JScrollPane(table);
            add(scrollPane, BorderLayout.CENTER);
        }
        refresh(createFilterState());
    }
}
