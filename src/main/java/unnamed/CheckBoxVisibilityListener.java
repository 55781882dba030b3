/*
 * Applies the same show/hide logic to the mainPanel child of an ObjectPropertiesPanel when a check
 * box is toggled. After the change it revalidates and repaints the panel, its parent and its
 * grandparent.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxVisibilityListener implements ActionListener {
	final ObjectPropertiesPanel contentPanel;

	CheckBoxVisibilityListener(ObjectPropertiesPanel contentPanel) {
		this.contentPanel = contentPanel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		String kk = CameraPointDialog.getFlowKey();
		JCheckBox box = (JCheckBox) evt.getSource();
		if (!box.isSelected()) {
			contentPanel.remove(contentPanel.mainPanel);
			// As in the position-panel toggle, a non-null flow key re-adds the panel at once,
			// which undoes the removal.
			if (kk != null) {
				contentPanel.add(contentPanel.mainPanel, label);
			}
		} else {
			contentPanel.add(contentPanel.mainPanel, label);
		}
		contentPanel.validate();
		contentPanel.repaint(50);
		// The panel must have a parent and a grandparent, because a null from getParent would
		// throw on these calls.
		contentPanel.getParent().validate();
		contentPanel.getParent().repaint(50);
		contentPanel.getParent().getParent().validate();
		contentPanel.getParent().getParent().repaint(50);
	}

	/**
	 * This constraint string is built the same way as in the other toggle, but with its own start
	 * value of 20 and its own seven-value cycle.
	 */
	private static final String label;
	// Decodes the obfuscated layout constraint.
	static {
		char[] a = "".toCharArray();
		int q = 0;
		int index = 20;
		do {
			if (q >= a.length) break;
			int x;
			switch (q % 7) {
				case 0: x = 120; break;
				case 1: x = 28; break;
				case 2: x = 85; break;
				case 3: x = 105; break;
				case 4: x = 124; break;
				case 5: x = 2; break;
				default: x = 64; break;
			}
			a[q] = (char) (a[q] ^ (index ^ x));
			q += 1;
		} while (q < a.length);
		label = new String(a).intern();
	}
}
