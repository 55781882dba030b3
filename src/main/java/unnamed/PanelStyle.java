package unnamed;

/** The style of the panels a workspace shows (Workspace.getStyle). */
public class PanelStyle {
}
