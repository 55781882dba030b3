package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The exit button of the 4D window: closes the window. */
class ExitAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;

    ExitAction(MainFrame4 owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
