package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The save button of the shape-catalog window: exports the chosen kinds of shapes to files. */
class SaveAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame5 frame;

    SaveAction(MainFrame5 frame, String label) {
        super(label);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.exportItems();
    }
}
