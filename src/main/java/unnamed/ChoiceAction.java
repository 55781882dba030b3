package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The help button of an editor ({@link LinkPickerFrame}, {@link BaseDialog}): shows the editor's
 * description, the hint the button was made with.
 */
class ChoiceAction extends AbstractAction {
	private final JFrame owner;

	ChoiceAction(JFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String text = e.getSource() instanceof JComponent ? ((JComponent) e.getSource()).getToolTipText() : null;
		JOptionPane.showMessageDialog(owner, text, owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
