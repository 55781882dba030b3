package unnamed;

/** What a {@link SelectionEvent} reports: a changed single selection or a multiple selection. */
public enum SelectionType {
    SELECTION_CHANGED,
    MULTI_SELECTION
}
