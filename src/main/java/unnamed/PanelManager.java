package unnamed;

import java.util.HashSet;
import java.util.Set;

/** The dockable panels of a workspace: which are active, and the settings dialog they open. */
public class PanelManager {
    private final Workspace workspace;
    private final Set<ClPlatform> active = new HashSet<>();
    private SettingsDialog settingsDialog;

    public PanelManager(Workspace workspace) {
        this.workspace = workspace;
    }

    /** The workspace's settings dialog, made on first use. */
    public SettingsDialog getSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new SettingsDialog(workspace.getFrame(), (AppContext3) workspace);
        }
        return settingsDialog;
    }

    /** Marks the panel as showing its view, or not. */
    public void setPanelActive(ClPlatform panel, boolean isActive) {
        if (isActive) active.add(panel);
        else active.remove(panel);
    }
}
