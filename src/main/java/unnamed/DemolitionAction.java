package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import benchmark.ClashType;

/** Switches the demolition clashes on or off as its toggle button is (ProjectPanel's demolition toggle). */
class DemolitionAction extends PanelAction {

    DemolitionAction(ProjectPanel panel, String label) {
        super(panel, label);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() instanceof AbstractButton button) {
            ClashType.DEMOLITION.setEnabled(button.isSelected());
        }
    }
}
