package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The report button of the scene view's tool bar: shows the report of the last run of its window. */
class ReportAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ToolBarController owner;

    ReportAction(ToolBarController owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainFrame5 frame = MainFrame5.getInstance();
        if (frame == null) {
            return;
        }
        TextDisplayDialog dialog = new TextDisplayDialog("", "", frame.reportLog.dump(), frame);
        dialog.setVisible(true);
    }
}
