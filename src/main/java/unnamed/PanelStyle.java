package unnamed;

public class PanelStyle {
}
