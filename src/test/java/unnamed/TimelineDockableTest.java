package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Transform;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import bibliothek.gui.dock.SplitDockStation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimelineDockableTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * The workspace's timeline docks at start left of the viewer, with a filter panel that it hears, and
     * shows the tasks of the schedule document in rows; a click on a row selects its task, and a cleared selection has no editor.
     */
    @Test
    void theTimelineShowsTheScheduleTasksAndSelectsTheClickedOne(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Document3 document = new Document3(workspace);
        workspace.setDocument(document);
        Transform identity = new Transform();
        identity.setIdentity();
        CameraSequence sequence = new CameraSequence(1, "", "", 0L, identity);
        Task3 first = new Task3(sequence);
        sequence.addItem(first);
        Task3 second = new Task3(sequence);
        sequence.addItem(second);
        document.addSequence(sequence);

        SplitDockStation station = workspace.getContext().getStation(); // the context's window
        // Dockable 1 of the station is the timeline.
        TimelineDockable dock = (TimelineDockable) station.getDockable(1);
        TimelineModel model = dock.getModel();
        // The dock's content component is the workspace's own timeline model.
        assertSame(workspace.getTimelineModel(), dock.getContentComponent());
        FilterPanel2 filters = Gui.find(dock.getContentPane(), FilterPanel2.class);
        // The model listens to the filter panel, so filter changes reach it.
        assertTrue(List.of(filters.getChangeListeners()).contains(model));
        assertEquals(List.of(first, second), model.getRows());

        // Screen positions and mouse hits need the timeline on screen and laid out.
        Gui.waitFor(model::isShowing);
        Component viewer = workspace.getContext().getViewer(0).getComponent(); // the timeline is left of the viewer
        assertTrue(dock.getComponent().getLocationOnScreen().x < viewer.getLocationOnScreen().x);
        // 5 pixels below the first row's height, so the press lands in the second row, on the
        // second task.
        int y = new Metrics().rowHeight + 5;
        Gui.onEdt(() -> {
            model.dispatchEvent(new MouseEvent(model, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 400, y, 1, false, MouseEvent.BUTTON1));
            // The paint runs in the same event-thread call, before the selection is read.
            model.paint(new BufferedImage(800, 400, BufferedImage.TYPE_INT_ARGB).createGraphics());
        });
        assertSame(second, model.selectedItem);

        Gui.onEdt(() -> model.select(null));
        // Selecting null clears the selection, and with it the editor.
        assertNull(model.getSelectedEditor());
    }
}
