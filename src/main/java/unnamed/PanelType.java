package unnamed;

public enum PanelType {
}

