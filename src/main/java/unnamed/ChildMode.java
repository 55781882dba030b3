package unnamed;

public enum ChildMode {
}
