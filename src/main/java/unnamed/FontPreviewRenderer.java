package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Renderer of a FontComboBox: each entry is its own FontPreviewPanel, coloured as selected or not. */
class FontPreviewRenderer implements ListCellRenderer<Object> {
    FontPreviewRenderer(FontComboBox combo) {
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
            boolean focused) {
        Component item = value instanceof Component ? (Component) value : new JLabel();
        item.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
        item.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
        return item;
    }
}
