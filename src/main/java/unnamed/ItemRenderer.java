package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Renders an input source of ItemListDialog's list by its title; the session's current source in bold. */
public class ItemRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof Context5 item) {
			setText(item.getTitle());
			boolean current = value.equals(Session.getInstance().getSelectedKey());
			setFont(getFont().deriveFont(current ? Font.BOLD : Font.PLAIN));
		}
		return this;
	}
}
