package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

/** Offers a bound component's items (its context menu) where the popup is asked for. */
public class ClickHandler extends MouseAdapter {
    private final ComponentBinder<?> binder;

    public ClickHandler(ComponentBinder<?> binder) {
        this.binder = binder;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        offer(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        offer(e);
    }

    private void offer(MouseEvent e) {
        if (e.isPopupTrigger()) {
            binder.copyItems(new ItemSource(e, List.of(binder)));
        }
    }
}
