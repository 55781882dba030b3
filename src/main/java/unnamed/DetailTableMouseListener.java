/*
 * Handles mouse presses on the placement frame's table by acting on the currently selected cell. A
 * right click always passes the button filter, and a left click passes only when the key is null.
 * Column 0 holds a task id that is looked up through the viewer, and column 1 holds an account
 * name. Both open a MouseContext at the press point. Column 2 names a budget, which opens in a new
 * ObjectEditorFrame.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Bounds2;

class DetailTableMouseListener implements MouseListener {
	final PlacementFrame frame;

	DetailTableMouseListener(PlacementFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
		String kk = WaypointTableFrame.getKey();
		// The press point is copied into a Bounds2, and its x and y reach MouseContext as ints.
		final Bounds2 bds = new Bounds2(e.getX(), e.getY());
		switch (e.getButton()) {
			case MouseEvent.BUTTON1:
				if (kk == null)
					break;
				return;
			case MouseEvent.BUTTON3:
				break;
			default:
				return;
		}

		// The cell comes from the table's selection, not from the pressed point. A column of -1,
		// meaning no selection, matches no branch.
		int row = frame.table.getSelectedRow();
		int col = frame.table.getSelectedColumn();

		if (col == 0) {
			// The id cell is cast to Integer and turned into a string for findTask, so 7 becomes
			// "7".
			int id = (Integer) frame.table.getValueAt(row, col);
			Task3 task = frame.viewer.findTask(id + "");

			MouseContext opt = new MouseContext(frame.table, task, (int) bds.x, (int) bds.y);
			opt.invoke();
			// A non-null key stops here. Otherwise the later column checks run, but they cannot
			// match because col is 0.
			if (kk != null)
				return;
		}
		if (col == 1) {
			String name = (String) frame.table.getValueAt(row, col);
			Account acc = frame.bodiesByName.get(name);
			MouseContext opt = new MouseContext(frame.table, acc, (int) bds.x, (int) bds.y);
			opt.invoke();
			if (kk != null)
				return;
		}
		if (col == 2) {
			String name = (String) frame.table.getValueAt(row, col);
			Budget2 budget = frame.framesByName.get(name);
			ObjectEditorFrame waypointFrame = new ObjectEditorFrame(frame.scene, budget);
			waypointFrame.setVisible(true);
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
	}
}
