package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the 4D window above the others while its keep-on-top radio button is selected. */
class AlwaysOnTopAction2 extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;
    private final MainFrame4 frame;

    AlwaysOnTopAction2(MainFrame4 owner, String label, MainFrame4 frame) {
        super(label);
        this.owner = owner;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.setAlwaysOnTop(owner.alwaysOnTopBox != null ? owner.alwaysOnTopBox.isSelected() : !frame.isAlwaysOnTop());
    }
}
