package unnamed;

/**
 * Listener of the input, data and refresh events of a window's views. Each event has two names (the
 * one the tree tables use, then the one MainFrame4 uses): the first falls through to the second, so
 * whichever one a class overrides is reached. All do nothing by default.
 */
public interface Listener3 {

    default void onMouseEvent(MouseEventWrapper event) {
        onPanelH(event);
    }

    default void onPanelH(MouseEventWrapper event) {
    }

    default void onKeyEvent(MouseEventWrapper event) {
        onPanelI(event);
    }

    default void onPanelI(MouseEventWrapper event) {
    }

    default void onDataChanged(DataEvent event) {
        onEntryA(event);
    }

    default void onEntryA(DataEvent event) {
    }

    default void onRefreshRequest(RefreshEvent event) {
        onUpdateA(event);
    }

    default void onUpdateA(RefreshEvent event) {
    }

    default void onLayoutChanged(DataEvent event) {
        onFileEntry(event);
    }

    default void onFileEntry(DataEvent event) {
    }

    default void onItemChanged(DataEvent event) {
        onEntryC(event);
    }

    default void onEntryC(DataEvent event) {
    }
}
