package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a coordinate system of a list by its name. */
public class ExporterLabel extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
        Object shown = value instanceof InputSource2 source ? source.getTitle() : value;
        return super.getListCellRendererComponent(list, shown, index, selected, focused);
    }
}
