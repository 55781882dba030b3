package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/** Refreshes a bound component and shows its stored value each time it becomes visible. */
public class VisibilityListener extends ComponentAdapter implements AncestorListener, ComponentListener {
    private final ComponentBinder<?> binder;

    public VisibilityListener(ComponentBinder<?> binder) {
        this.binder = binder;
    }

    private void shown() {
        binder.refresh(RefreshTrigger.VISIBILITY);
        show(binder);
    }

    private static <T> void show(ComponentBinder<T> binder) {
        binder.apply(binder.readValue());
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        shown();
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
        shown();
    }
}
