package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The close button of the 4D window: closes the document's files (no bar is left) and refreshes the chart. */
class CloseAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;

    CloseAction(MainFrame4 owner, String label, MainFrame4 parent) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.getController().close();
        owner.getController().refreshView(Owner.rootFilter, Owner.nodeFilter, Owner.labelFilter, Owner.timeFilter,
            Owner.valueFilter, Owner.detailFilter);
        owner.repaint();
    }
}
