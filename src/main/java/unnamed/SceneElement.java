package unnamed;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;

/**
 * A piece of a tool's 3D feedback (a marker, a handle) shown in each view the tool is attached
 * to: every view gets its own branch of the scene graph, built once and kept, and the element may
 * also draw on the view's 2D overlay.
 */
public abstract class SceneElement {

    /** The tool this element belongs to. */
    protected final Object owner;

    /** The branch built for each view that shows the element. */
    protected final Map<CaptureSource, BranchGroup> branchGroups = new HashMap<>();

    protected SceneElement(Object owner) {
        this.owner = owner;
    }

    /** Builds this element's branch for the view, or null when the view does not show it. */
    protected abstract BranchGroup createBranchGroup(CaptureSource source);

    /** Draws on the 2D overlay of the view; true if something was drawn. */
    public abstract boolean draw(Graphics2D graphics, ViewType viewType, CaptureSource source);

    /** An event of the controller this element is attached to; elements that follow edits override it. */
    protected void onEvent(ChangeEvent2 event) {
    }

    /** The branch of this element for the view, built on first use; null when the view has none. */
    public BranchGroup getBranchGroup(CaptureSource source) {
        BranchGroup group = branchGroups.get(source);
        if (group == null) {
            group = createBranchGroup(source);
            if (group != null) {
                branchGroups.put(source, group);
            }
        }
        return group;
    }
}
