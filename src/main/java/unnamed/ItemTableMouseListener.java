/*
 * Handles presses on the camera point dialog's table. A right click always acts, and a left click
 * acts only when the flow key is non-null. Column 0 asks for a yes/no confirmation and then
 * deletes the row's task from both the table model and the sequence. Columns 2 and 3 resolve the
 * cell text through the dialog's config to an account or a budget and open a MouseContext at the
 * press point.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geometry.Bounds2;

class ItemTableMouseListener implements MouseListener {
	final CameraPointDialog dialog;

	ItemTableMouseListener(CameraPointDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
		String kk = CameraPointDialog.getFlowKey();
		final Bounds2 bds = new Bounds2(e.getX(), e.getY());
		switch (e.getButton()) {
			case MouseEvent.BUTTON1:
				// This filter is the reverse of the other table listeners: here a left click
				// passes only with a non-null key.
				if (kk != null)
					break;
				return;
			case MouseEvent.BUTTON3:
				break;
			default:
				return;
		}

		int row = dialog.table.getSelectedRow();
		int col = dialog.table.getSelectedColumn();
		if (col == 0) {
			String taskName = (String) dialog.tableModel.getValueAt(row, col);
			Task3 task = dialog.sequence.findTask(taskName);
			// showConfirmDialog returns 0 for yes. Any other answer, including closing the dialog,
			// leaves the task in place.
			if (JOptionPane.showConfirmDialog(dialog, strings[0], strings[1],
					JOptionPane.YES_NO_OPTION) != 0)
				return;
			// The row and the task are removed together so that the table and the sequence stay in
			// step.
			dialog.tableModel.removeRow(row);
			dialog.sequence.removeTask(task);
			// With a null key the handler ends after deletion. Otherwise the later checks run, but
			// col is 0 and none of them match.
			if (kk == null)
				return;
		}
		if (col == 2) {
			String budget = (String) dialog.table.getValueAt(row, col);
			Account payer = dialog.getConfig().getAccount(budget);

			// The context is anchored to the event's component, so the coordinates are relative to
			// it.
			MouseContext opt = new MouseContext(e.getComponent(), payer, (int) bds.x, (int) bds.y);
			opt.invoke();
			if (kk == null)
				return;
		}
		if (col == 3) {
			String budget = (String) dialog.table.getValueAt(row, col);
			Budget2 budget2 = dialog.getConfig().getBudget(budget);
			
			MouseContext opt = new MouseContext(e.getComponent(), budget2, (int) bds.x, (int) bds.y);
			opt.invoke();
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

	/**
	 * These two strings are the confirmation message and the title. The static block splits its
	 * source into length-prefixed chunks, XORs each char with key^x, and uses Arrays.fill for any
	 * slots that decoding did not reach.
	 */
	private static final String[] strings;
	// Decodes the obfuscated string constants.
	static {
		String[] str = new String[2];
		String a = "";
		int length = a.length();
		int z = -1;
		char index = 34;
		int len = 0;
		while (true) {
			if (a.isEmpty()) { java.util.Arrays.fill(str, len, str.length, ""); break; }
			z += 1;
			char[] b = a.substring(z, z + index).toCharArray();
			int key = 126;
			int q = 0;
			do {
				int x;
				switch (q % 7) {
					case 0: x = 44; break;
					case 1: x = 43; break;
					case 2: x = 96; break;
					case 3: x = 14; break;
					case 4: x = 40; break;
					case 5: x = 111; break;
					default: x = 57; break;
				}
				b[q] = (char) (b[q] ^ (key ^ x));
				q += 1;
			} while (q < b.length);
			str[len++] = new String(b).intern();
			z += index;
			if (z < length) {
				index = a.charAt(z);
				continue;
			}
			break;
		}
		strings = str;
	}
}
