package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Keeps the shape-catalog window above the others while its radio button is selected. */
class AlwaysOnTopAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame5 frame;

    AlwaysOnTopAction(MainFrame5 frame, String label) {
        super(label);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean onTop = frame.alwaysOnTopButton != null ? frame.alwaysOnTopButton.isSelected() : !frame.isAlwaysOnTop();
        frame.setAlwaysOnTop(onTop);
    }
}
