package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventDispatcherTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    private static Link link(TreeNode3 node) {
        // A tree node's item holds a scene node, whose item is the link.
        return ((SceneNode2) node.getItem().getNode()).getItem();
    }

    /**
     * A schedule document's link tree: each link with the bars linked to it; links added, removed
     * and loaded by the dialog's events, each event passed on to the tree's listeners.
     */
    @Test
    void theLinkTreeFollowsTheDialogsEvents(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Document3 document = new Document3(workspace);
        Segment wall = new Segment();
        wall.setName("wall", false);
        Segment floor = new Segment();
        floor.setName("floor", false);
        CurvePoint a = new CurvePoint(document, "a");
        CurvePoint b = new CurvePoint(document, "b");
        Link wallLink = a.addEntry(wall, true);
        Link floorLink = b.addEntry(floor, true);

        // Built with the wall link only. The floor link joins through the added event.
        EventDispatcher links = new EventDispatcher(document, workspace, List.of(wallLink));
        List<Object> heard = new ArrayList<>();
        links.addListener(new DialogListener() {
            @Override
            public void nodeAdded(DialogEventData data) {
                // Records what the added event passes under the empty key. The last check expects
                // the floor link there.
                heard.add(data.get(""));
            }

            @Override
            public void nodeRemoved(DialogEventData data) {
                heard.add("removed");
            }

            @Override
            public void contentChanged(DialogEventData data) {
                heard.add("changed");
            }
        });

        TreeNode3 tree = links.toTree();
        assertEquals(1, tree.getChildren().size());
        TreeNode3 wallNode = tree.getChildren().get(0);
        assertSame(wallLink, link(wallNode));
        // The link's one child is the curve point a that made it.
        assertSame(a, wallNode.getChildren().get(0).getItem().getNode());
        // Asked for "entry", the scene node gives the linked bar.
        assertSame(wall, ((SceneNode2) wallNode.getItem().getNode()).evaluate("entry"));

        links.onLinkAdded(new DialogEvent(Map.of("", document, "link", floorLink)));
        assertEquals(2, links.toTree().getChildren().size());
        // A new link goes at the end, with point b as its child.
        assertSame(b, links.toTree().getChildren().get(1).getChildren().get(0).getItem().getNode());

        links.onLinkRemoved(new DialogEvent(Map.of("", document, "node", wallLink)));
        assertEquals(List.of(floorLink), links.toTree().getChildren().stream().map(EventDispatcherTest::link).toList());

        // Load sets the tree to the given links in their order, which brings wall back first.
        links.onLoad(new DialogEvent(Map.of("", document, "nodes", new ArrayList<>(List.of(wallLink, floorLink)))));
        assertEquals(List.of(wallLink, floorLink), links.toTree().getChildren().stream().map(EventDispatcherTest::link).toList());
        // One call per action, in order: added passes the floor link, then removed, then changed
        // for the load.
        assertEquals(List.of(floorLink, "removed", "changed"), heard);
    }
}
