package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The settings button of the 4D window's tabs: the preferences of the window's workspace. */
class SettingsAction2 extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;

    SettingsAction2(MainFrame4 owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new PreferencesDialog(owner, owner.getConfig().getContext()).showDialog();
    }
}
