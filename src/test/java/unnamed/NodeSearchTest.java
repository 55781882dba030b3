package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** NodeSearch: breadth-first search finds the shallowest match; the visited set stops cycles. */
class NodeSearchTest {

    /**
     * A minimal TreeNode4 whose children list can be changed to build cycles.
     */
    static final class Node implements TreeNode4<String> {
        final String label;
        final List<Node> children = new ArrayList<>();

        Node(String label, Node... children) {
            this.label = label;
            this.children.addAll(List.of(children));
        }

        @Override
        public List<Node> children() {
            return children;
        }

        @Override
        public String label() {
            return label;
        }
    }

    @Test
    void shallowestMatchIsFound() {
        Node deep = new Node("x");
        Node shallow = new Node("x");
        // "deep" is at depth 2, under "a", which comes first; "shallow" is at depth 1. Only a
        // level-by-level search returns "shallow".
        Node root = new Node("root", new Node("a", deep), shallow);
        assertSame(shallow, NodeSearch.findBreadthFirst(root, n -> n.label().equals("x")));
        assertSame(shallow, NodeSearch.findWithVisited(root, n -> n.label().equals("x")));
        // With no match, the result is null.
        assertNull(NodeSearch.findBreadthFirst(root, n -> n.label().equals("y")));
    }

    @Test
    void cyclesEndWithoutMatch() {
        Node a = new Node("a");
        Node b = new Node("b", a);
        // a and b now point at each other; only the visited set ends the search.
        a.children.add(b);
        assertNull(NodeSearch.findWithVisited(a, n -> n.label().equals("y")));
    }
}
