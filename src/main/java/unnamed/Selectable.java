package unnamed;

/**
 * Listens to changes of the project model (items and groups added, removed, moved, renamed),
 * registered with the model's owner ({@code addModelListener}).
 */
public interface Selectable {

    void onModelChanged(ModelEvent event);
}
