package unnamed;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The viewer model of a workspace (AppContext3.getApp()): its view settings, the viewing lengths
 * the settings dialog sets (distance, height, offset, width, scale), the cursor targets and the model
 * session of its views. Open settings dialogs listen to it and reload when a value is pushed.
 */
public class AppModel implements ModelProvider {
    private final Workspace workspace;
    private final ModelSession session;
    private final List<CursorTarget> targets = new CopyOnWriteArrayList<>();
    private final List<SettingsDialog> listeners = new CopyOnWriteArrayList<>();
    private double distance;
    private double height;
    private double offset;
    private double width;
    private double scaleValue;

    public AppModel(Workspace workspace) {
        this.workspace = workspace;
        this.session = new ModelSession(new Canvas(new CampaignItem(Paths.get(workspace.getPath()), null)));
    }

    public PropertyMap getSettings() {
        return workspace.getProperties();
    }

    /** The level of detail the workspace's views run at. */
    public DetailLevel getSessionState() {
        return workspace.getDetailLevel();
    }

    @Override
    public ModelSession getModelSession() {
        return session;
    }

    public ModelSession getActiveModelSession() {
        return session;
    }

    public List<CursorTarget> getTargets() {
        return targets;
    }

    public void addListener(SettingsDialog dialog) {
        if (!listeners.contains(dialog)) {
            listeners.add(dialog);
        }
    }

    public void removeListener(SettingsDialog dialog) {
        listeners.remove(dialog);
    }

    public void setDistance(double meters, boolean push) {
        distance = meters;
        changed(push);
    }

    public void setHeight(double meters, boolean push) {
        height = meters;
        changed(push);
    }

    public void setOffset(double meters, boolean push) {
        offset = meters;
        changed(push);
    }

    public void setWidth(double meters, boolean push) {
        width = meters;
        changed(push);
    }

    public void setScaleValue(double value, boolean push) {
        scaleValue = value;
        changed(push);
    }

    public double getDistance() {
        return distance;
    }

    public double getHeight() {
        return height;
    }

    public double getOffset() {
        return offset;
    }

    public double getWidth() {
        return width;
    }

    public double getScaleValue() {
        return scaleValue;
    }

    /** A pushed change reloads the open settings dialogs. */
    private void changed(boolean push) {
        if (push) {
            listeners.forEach(SettingsDialog::loadFromModel);
        }
    }
}
