package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The inputs a picked object stands for (a pick, or the picks of a group of points). */
public class NodeGroup {

    private final List<Node3> nodes;

    public NodeGroup(List<? extends Node3> nodes) {
        this.nodes = new ArrayList<>(nodes);
    }

    public List<Node3> getNodes() {
        return nodes;
    }
}
