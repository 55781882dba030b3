package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** {@link LinkPickerFrame}'s help button: shows the frame's description. */
class ChoiceAction extends AbstractAction {
	private final LinkPickerFrame frame;

	ChoiceAction(LinkPickerFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(frame, frame.describe(), frame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
