package unnamed;

import java.util.EventListener;

/**
 * Told when the path of a path field or path chooser changes; the event names the field. Sources
 * call {@link #pathChanged} or {@link #onPathChanged}; the listening dialogs override the same event
 * under other names (onSourceChanged, onRefresh, onDataChange, onModelChanged), and each name falls
 * through to the next, so the one a dialog overrides is reached.
 */
public interface ChangeListener3 extends EventListener {

    default void pathChanged(ObjectTriple event) {
        onPathChanged(event);
    }

    default void onPathChanged(ObjectTriple event) {
        onSourceChanged(event);
    }

    default void onSourceChanged(ObjectTriple event) {
        onRefresh(event);
    }

    default void onRefresh(ObjectTriple event) {
        onDataChange(event);
    }

    default void onDataChange(ObjectTriple event) {
        onModelChanged(event);
    }

    default void onModelChanged(ObjectTriple event) {
    }
}
