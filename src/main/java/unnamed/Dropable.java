package unnamed;

/**
 * A view or window that follows the selection: told through {@link #onSelectionChanged} when items
 * are selected or deselected. The implementing classes name that method onSelection or
 * onSelectionEvent too; each name falls through to the next, so the one a class overrides is reached.
 */
public interface Dropable {

    default void onSelectionChanged(SelectionEvent event) {
        onSelection(event);
    }

    default void onSelection(SelectionEvent event) {
        onSelectionEvent(event);
    }

    default void onSelectionEvent(SelectionEvent event) {
    }
}
