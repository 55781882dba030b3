package unnamed;

public enum NavigationMode {
}
