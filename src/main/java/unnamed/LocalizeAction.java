package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Asks the target of the options panel's button to localize itself (its {@link ItemAction#LOCALIZE} column set). */
public class LocalizeAction extends AbstractAction {

    private final OptionsPanelBuilder owner;

    public LocalizeAction(OptionsPanelBuilder owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Context5 target = ButtonItem.targetOf(e.getSource());
        if (target != null) {
            target.update(ItemAction.LOCALIZE, Boolean.TRUE, true);
        }
    }
}
