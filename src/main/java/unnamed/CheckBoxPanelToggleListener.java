/*
 * Shows or hides the owner's position panel inside a container panel when a check box is toggled.
 * A selected box adds the panel under a fixed layout constraint, and a cleared box removes it.
 * After either change the container and its parent are revalidated and repainted, so the layout
 * reflects the new child list.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class CheckBoxPanelToggleListener implements ActionListener {
	final CameraPointDialog owner;

	CheckBoxPanelToggleListener(CameraPointDialog owner, JPanel togglePanel) {
		this.owner = owner;
		this.togglePanel = togglePanel;
	}

	private final JPanel togglePanel;

	@Override
	public void actionPerformed(ActionEvent evt) {
		String kk = CameraPointDialog.getFlowKey();
		JCheckBox box = (JCheckBox) evt.getSource();
		// When getFlowKey returns non-null, the panel is added back right after removal, so a
		// cleared box still leaves it in the container.
		if (!box.isSelected()) {
			togglePanel.remove(owner.positionPanel);
			
			if (kk != null) {
				togglePanel.add(owner.positionPanel, label);
			}
		} else {
			togglePanel.add(owner.positionPanel, label);
		}
		// validate recomputes the layout after the child list changes, and repaint(50) asks for a
		// redraw within 50 ms.
		togglePanel.validate();
		togglePanel.repaint(50);
		togglePanel.getParent().validate();
		togglePanel.getParent().repaint(50);
	}

	/**
	 * This constraint string is passed to add. The block below builds it once by XORing each char
	 * with index^x, where x cycles over seven values by position.
	 */
	private static final String label;
	// Decodes the obfuscated layout constraint.
	static {
		char[] a = "".toCharArray();
		int q = 0;
		int index = 75;
		do {
			if (q >= a.length) break;
			int x;
			switch (q % 7) {
				case 0: x = 125; break;
				case 1: x = 59; break;
				case 2: x = 93; break;
				case 3: x = 27; break;
				case 4: x = 26; break;
				case 5: x = 117; break;
				default: x = 49; break;
			}
			a[q] = (char) (a[q] ^ (index ^ x));
			q += 1;
		} while (q < a.length);
		label = new String(a).intern();
	}
}
