package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The refresh button of the 4D window: its tables and chart shown again from the document. */
class RefreshAction2 extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame4 owner;

    RefreshAction2(MainFrame4 owner, String label, MainFrame4 frame) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.getController().refreshView(Owner.rootFilter, Owner.nodeFilter, Owner.labelFilter, Owner.timeFilter,
            Owner.valueFilter, Owner.detailFilter);
        owner.getTreeView().revalidate();
        owner.repaint();
    }
}
