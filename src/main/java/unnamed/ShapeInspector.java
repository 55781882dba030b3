package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** A panel listing a shape's attributes (name and value a row), as its inspect entry shows them. */
public class ShapeInspector extends JPanel {

    private static final long serialVersionUID = 1L;

    private final BaseShape shape;
    private final DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);

    public ShapeInspector(BaseShape shape) {
        super(new BorderLayout());
        this.shape = shape;
        JTable table = new JTable(model);
        table.setDefaultEditor(Object.class, null);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** Fills the rows with the shape's attributes as they are now. */
    public void prepare() {
        model.setRowCount(0);
        for (javafx.util.Pair<String, String> pair : shape.describePairs("")) {
            model.addRow(new Object[] { pair.getKey(), pair.getValue() });
        }
    }
}
