package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Shows a unit in a list by its symbol (by its name when it has none). */
class ValueSourceRenderer implements ListCellRenderer<ValueSource> {

    private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();

    @Override
    public Component getListCellRendererComponent(JList<? extends ValueSource> list, ValueSource unit, int index,
            boolean selected, boolean focus) {
        String text = unit == null ? "" : unit.getSymbol().isEmpty() ? unit.name() : unit.getSymbol();
        return renderer.getListCellRendererComponent(list, text, index, selected, focus);
    }
}
