package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The edit button of the 4D window: the dates of the task selected in its tasks' table, in the task's details;
 * with no task selected there, the transform steps of the item selected in the workspace (the apply dialog).
 */
class EditAction2 extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;

    EditAction2(MainFrame4 owner, String label, MainFrame4 frame) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object selected = owner.getFirstTable().getSelectedComponent();
        if (selected instanceof TreeNode7 node && node.getData() != null) {
            TimelineDialog dialog = new TimelineDialog(owner, node.getData());
            dialog.pack();
            dialog.setVisible(true);
        } else if (Session.getInstance().getSelectedItem() instanceof Event2 item) {
            ApplyDialog.show(item);
        }
    }
}
