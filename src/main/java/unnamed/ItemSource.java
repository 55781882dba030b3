package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

/** A click on bound components: the mouse event and the binders whose items it offers. */
public class ItemSource extends MouseEvent {
    private final List<?> binders;

    public ItemSource(MouseEvent e, List<?> binders) {
        super((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(),
                e.getClickCount(), e.isPopupTrigger(), e.getButton());
        this.binders = binders;
    }

    public List<?> getBinders() {
        return binders;
    }
}
