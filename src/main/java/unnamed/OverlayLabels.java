package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The labels drawn over the 3D views, in the order they were added; the last one is the current one. */
public class OverlayLabels {

    private final List<Label> labels = new CopyOnWriteArrayList<>();

    public void add(Label label) {
        if (label != null && !labels.contains(label)) {
            labels.add(label);
        }
    }

    public void remove(Label label) {
        labels.remove(label);
    }

    /** The label added last, or null. */
    public Label getCurrentLabel() {
        return labels.isEmpty() ? null : labels.get(labels.size() - 1);
    }
}
