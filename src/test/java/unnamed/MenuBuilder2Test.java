package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import spatial.Mode;
import spatial.RouteEntry;

/** The cloud segmentation entries of a shape's menu: isolate or exclude its points, swap how the results combine. */
class MenuBuilder2Test {

    @Test
    void aShapeIsolatesItsPointsAndTheResultsCombineTheOtherWay(@TempDir Path home) {
        Gui.workspace(home);
        Match box = Match.create(null, null, 0, 0, 0, 1, 1, 1);
        try {
            List<ListItem> items = new ArrayList<>();
            assertTrue(MenuBuilder2.addSelectionItems(box, items));
            assertEquals(3, items.size()); // isolate, exclude, separator

            items.get(0).getAction().run();
            assertEquals(Mode.ISOLATE, Mesh.getMode(box));
            RouteEntry result = assertInstanceOf(RouteEntry.class, Mesh.getPredicates().find(box));
            assertEquals(Mode.ISOLATE, result.getMode());

            items.clear();
            assertTrue(MenuBuilder2.addSelectionItems(box, items));
            assertEquals(4, items.size()); // and the swap of the combination
            CombineMode before = Mesh.getPredicates().getCombineMode();
            items.get(2).getAction().run();
            assertNotEquals(before, Mesh.getPredicates().getCombineMode());

            items.get(0).getAction().run();
            assertEquals(Mode.NONE, Mesh.getMode(box));
            assertNull(Mesh.getPredicates().find(box));

            // without a point cloud the view's segmentation menu stays empty
            List<ListItem> menu = new ArrayList<>();
            MenuBuilder2.populateMenu(Session.getOptions(), null, null, menu, null);
            assertTrue(menu.isEmpty());
        } finally {
            Mesh.getPredicates().clear();
            Mesh.getPredicates().setCombineMode(CombineMode.INTERSECTION);
        }
    }
}
