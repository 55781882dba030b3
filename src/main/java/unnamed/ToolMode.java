package unnamed;

public enum ToolMode {
}
