package unnamed;

/** The key of a panel a workspace shows (Workspace.show). */
public class PanelKey {
}
