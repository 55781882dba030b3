package unnamed;

import annotations.Nullable;

/**
 * What a node (a project node) tells its model's listeners when its comment or image changed: the node,
 * and what changed if it says (ProjectNode says nothing more).
 */
public class NodeEventInfo {

    private final ConfigNode node;
    @Nullable
    private final Object detail;

    public NodeEventInfo(ConfigNode node, @Nullable Object detail) {
        this.node = node;
        this.detail = detail;
    }

    public ConfigNode getNode() {
        return node;
    }

    @Nullable
    public Object getDetail() {
        return detail;
    }
}
