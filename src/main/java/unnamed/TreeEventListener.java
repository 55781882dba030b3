package unnamed;

/** A tree table of the 4D document's tasks ({@link NodeSelectTree}) that takes the tree's events as {@link TreeEvent}s. */
public interface TreeEventListener extends TreeListener {

    void refreshOnInsert(TreeEvent event);

    void repaintIfChanged(TreeEvent event);

    void refreshOnRemove(TreeEvent event);

    void refreshOnUpdate(TreeEvent event);

    void refreshOnStructure(TreeEvent event);

    @Override
    default void refreshOnInsert(Event event) {
        refreshOnInsert((TreeEvent) event);
    }

    @Override
    default void repaintIfChanged(Event event) {
        repaintIfChanged((TreeEvent) event);
    }

    @Override
    default void refreshOnRemove(Event event) {
        refreshOnRemove((TreeEvent) event);
    }

    @Override
    default void refreshOnUpdate(Event event) {
        refreshOnUpdate((TreeEvent) event);
    }

    @Override
    default void refreshOnStructure(Event event) {
        refreshOnStructure((TreeEvent) event);
    }
}
