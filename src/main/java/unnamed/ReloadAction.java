package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The reload button of the 4D window: reads the document's files again and refreshes the chart. */
class ReloadAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;

    ReloadAction(MainFrame4 owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.getController().reload();
        owner.getController().refreshView(Owner.rootFilter, Owner.nodeFilter, Owner.labelFilter, Owner.timeFilter,
            Owner.valueFilter, Owner.detailFilter);
        owner.repaint();
    }
}
