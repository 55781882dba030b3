package unnamed;

public enum SelectionState {
}
