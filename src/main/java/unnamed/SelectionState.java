package unnamed;

/** The state a shape is drawn in: unselected, hovered, selected, or with a selected vertex. */
public enum SelectionState {
    UNSELECTED, HOVERED, SELECTED, SELECTED_VERTEX
}
