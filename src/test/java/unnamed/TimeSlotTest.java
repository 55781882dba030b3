package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Point34;
import geometry.Vector2;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimeSlotTest {

    /** Three tasks of a sequence: the second starts before the first ends; the third after both. */
    @Test
    void overlapsOfTasksAreFoundAndListedInTheSlotTree() throws Exception {
        geometry.Transform identity = new geometry.Transform();
        identity.setIdentity();
        CameraSequence sequence = new CameraSequence(1, "", "", 0L, identity);
        // The project starts at time zero, so the task offsets read as absolute milliseconds.
        sequence.getProjectEvent().getStartTime().setTimeInMillis(0);
        List<Task3> tasks = new ArrayList<>();
        // Each span is {offset, duration} in ms: 0 to 10000, 5000 to 15000, and 20000 to 21000.
        long[][] spans = { { 0, 10_000 }, { 5_000, 10_000 }, { 20_000, 1_000 } };
        for (long[] span : spans) {
            Task3 task = new Task3(sequence);
            sequence.addItem(task);
            Budget2 path = new Budget2();
            // A single transition whose duration, span[1], sets the task's length.
            path.addTransition(0, new Vector2(1, 0, 0), 0, new Vector2(0, 0, 1), new Point34(), (int) span[1], "");
            task.setSchedule(path);
            task.setOffset(span[0]);
            tasks.add(task);
        }
        List<TimeSlot> slots = TimeSlot.buildSlots(tasks);
        assertEquals(1, slots.size());
        TimeSlot slot = slots.get(0);
        // The order matters to this check: the second task comes before the first.
        assertEquals(List.of(tasks.get(1), tasks.get(0)), slot.getItems());
        // The slot covers only the overlap: from the second task's start, 5000, to the first
        // task's end, 10000.
        assertEquals(5_000, slot.getStart().getTimeInMillis());
        assertEquals(10_000, slot.getEnd().getTimeInMillis());

        SlotModel model = new SlotModel(null);
        model.setSlots(slots);
        assertEquals(List.of(slot), model.findSlotsContaining(tasks.get(0)));
        // The third task overlaps nothing, so no slot holds it.
        assertTrue(model.findSlotsContaining(tasks.get(2)).isEmpty());
        assertEquals(1, model.buildTree().getChildren().size());

        // the slot tree (as the 4D window makes it) shows the slot as its one row, rebuilt on a slot event
        SlotModel empty = new SlotModel(null);
        // The tree starts from an empty model's tree, so it has no rows until it is refreshed.
        ColumnContextTree tree = Gui.onEdt(() -> new ColumnContextTree(model, new TreeModelData(empty.buildTree(), new String[] { "" }),
                new String[] { "" }, new Config(), false, 1, null, null, null, null));
        assertEquals(0, tree.getRowCount());
        // The refresh rebuilds from the slot model given first, picking up its one slot.
        Gui.onEdt(() -> tree.refreshOnStructure(null));
        assertEquals(1, tree.getRowCount());
        assertEquals(slot, ((ModelRoot) tree.getPathForRow(0).getLastPathComponent()).getTransferable().getNode() instanceof SlotNode n ? n.getSlot() : null);
    }
}
