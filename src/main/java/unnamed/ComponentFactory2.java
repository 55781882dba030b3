package unnamed;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Builds the panels of options entries: a row a column entry (its label, then its field). */
public final class ComponentFactory2 {

    private ComponentFactory2() {
    }

    public static JComponent create(ObserverEntry[] entries) {
        JPanel panel = new JPanel(new GridBagLayout());
        int row = 0;
        for (ObserverEntry entry : entries) {
            if (entry instanceof ColumnEntry) {
                ColumnEntry column = (ColumnEntry) entry;
                panel.add(column.createLabel(), UiStyles.createConstraints(0, row));
                panel.add(column.createEditor(), UiStyles.createConstraints(1, row));
                row++;
            }
        }
        return panel;
    }
}
