package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/** The refresh button of the shape-catalog window: recomputes every shape of its tabs that can be. */
class RefreshAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame5 frame;

    RefreshAction(MainFrame5 frame, String label) {
        super(label);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List<BaseShape> items = new ArrayList<>();
        for (Controller3 controller : Settings4.groupList) {
            for (BaseShape shape : controller.getMembers()) {
                if (!items.contains(shape)) {
                    items.add(shape);
                }
            }
        }
        frame.runBatch(items, false, false);
    }
}
