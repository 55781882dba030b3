package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point33;

import java.nio.file.Path;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A render budget choosing what to load: the items that look biggest from the view first, within the capacity. */
class BudgetSelectorTest {

    @AfterEach
    void closeWindows() throws Exception {
        Gui.closeAll();
    }

    private static Match box(double x, double size, Options options) {
        return Match.of(new Entity(new Point3d(x, 0, 0), new Point3d(x + size, size, size)), options);
    }

    @Test
    void choosesTheItemsThatLookBiggestWithinTheCapacity(@TempDir Path home) {
        Gui.workspace(home);
        Options options = Workspace.getCurrentProject().getOptions();
        Match near = box(5, 2, options);
        Match far = box(400, 2, options);
        Match farther = box(900, 2, options);
        Match pinned = box(5000, 1, options);
        pinned.setFlags(true, false);
        EventGroup.Cluster root = new EventGroup.Cluster("", null);
        for (Match m : new Match[] {farther, near, far, pinned}) root.add(m);
        LimitConfig limits = new LimitConfig(new EventGroup(1, root), options);
        Viewport view = new Viewport("", new Point33(0, 0, 0), 1024 / (Math.PI / 4), true);

        BudgetSelector budget = new BudgetSelector(limits, view, List.of(), null, false, 20);

        for (Match m : new Match[] {farther, near, far, pinned}) assertTrue(budget.isSelected(m));
        // the pinned item and the one nearest come first; a box weighs 8: the capacity of 20 leaves the others out
        assertTrue(budget.isCandidate(pinned));
        assertTrue(budget.isCandidate(near));
        assertFalse(budget.isCandidate(far));
        assertFalse(budget.isCandidate(farther));

        // how much of an item's detail loads falls off with its distance
        assertEquals(1023, CappedEntityStore.computeFalloff(near.getExtent(), 3, view));
        assertEquals(511, CappedEntityStore.computeFalloff(near.getExtent(), 102, view), 3);
        assertEquals(0, CappedEntityStore.computeFalloff(near.getExtent(), 200, view));
    }

    @Test
    void leavesOutAnItemHeavierThanTheCapacity(@TempDir Path home) {
        Gui.workspace(home);
        Options options = Workspace.getCurrentProject().getOptions();
        Match near = box(5, 2, options);
        EventGroup.Cluster root = new EventGroup.Cluster("", null);
        root.add(near);
        LimitConfig limits = new LimitConfig(new EventGroup(1, root), options);
        Viewport view = new Viewport("", new Point33(0, 0, 0), 1024 / (Math.PI / 4), true);

        // the box weighs 8, more than the capacity of 4
        BudgetSelector budget = new BudgetSelector(limits, view, List.of(), null, false, 4);
        assertTrue(budget.isSelected(near));
        assertFalse(budget.isCandidate(near));
    }
}
