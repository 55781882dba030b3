package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A right click on a row of {@link LinkPickerFrame}'s table opens the linked item's context menu. */
class TableClickListener2 extends MouseAdapter {
	private final LinkPickerFrame frame;

	TableClickListener2(LinkPickerFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON3) {
			return;
		}
		int row = frame.table.rowAtPoint(e.getPoint());
		if (row < 0 || row >= frame.linkedItems.size()) {
			return;
		}
		new MouseContext(e.getComponent(), frame.linkedItems.get(row), e.getX(), e.getY()).invoke();
	}
}
