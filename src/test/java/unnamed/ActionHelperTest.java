package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A camera path of the 4D window's schedule document viewed, edited, exported and deleted. */
class ActionHelperTest {

    /**
     * Static, since one workspace and 4D window serve all the tests from BeforeAll.
     */
    @TempDir
    static Path home;
    private static AppContext3 workspace;
    private static MainFrame4 frame;
    private static Document3 document;
    private CameraSequence sequence;
    private Budget2 path;

    /** Behind the licence check: the workspace's 4D window (one a program). */
    @BeforeAll
    static void open() throws Exception {
        workspace = Gui.workspace(home);
        frame = Gui.showing(MainFrame4.class);
        document = frame.getController();
    }

    @AfterAll
    static void close() throws Exception {
        Gui.closeAll();
    }

    /** The window's document holds a sequence whose task moves a view along a path. */
    @BeforeEach
    void schedule() throws Exception {
        Selection view = Gui.onEdt(() -> new Selection(workspace, ViewInfo.MANUAL, false, ""));
        sequence = PlaybackClockTest.sequence(view);
        path = sequence.getElements().get(0).getSchedule();
        // The path is added before the sequence whose task uses it.
        document.addPath(path);
        document.addSequence(sequence);
    }

    @AfterEach
    void release() {
        // Releases the track play attached, so it does not carry into the next test.
        frame.getStatusPanel().releaseTrack(sequence);
    }

    /** The sequence played by the 4D window's clock, at the playback time given (ms). */
    private void play(long time) {
        // A null result is required: the sequence must attach to the clock.
        assertNull(frame.getStatusPanel().tryAttachTrack(sequence, true, List.of(sequence), sequence.getStartCalendar(),
                sequence.getEndCalendar()));
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        document.setSelectedDate(date);
    }

    /**
     * Waits for the dialog, then clicks the button with the given index in its content pane's
     * order.
     */
    private static void answer(int button) throws Exception {
        JDialog dialog = Gui.showing(JDialog.class);
        Gui.onEdt(() -> Gui.findAll(dialog.getContentPane(), JButton.class).get(button).doClick());
    }

    @Test
    void aPathIsViewedAndEditedUnlessItMovesAnElementNow() throws Exception {
        Gui.onEdt(() -> ActionHelper.openViewer(document, path));
        WaypointTableFrame viewer = Gui.showing(WaypointTableFrame.class);
        assertEquals(1, viewer.table.getRowCount());
        // The single waypoint's column 1 holds the float 10.
        assertEquals(10f, viewer.table.getValueAt(0, 1));

        // At this time the task is moving the element, so the editor is refused.
        play(1_700_000_005_000L);
        // invokeLater, because openEditor blocks on its modal message until answer clicks it from
        // the test thread.
        SwingUtilities.invokeLater(() -> ActionHelper.openEditor(frame, path));
        answer(0); // it is moving an element: only told so
        // An empty EDT task lets events queued before it run, so an editor about to open would
        // exist by the check.
        Gui.onEdt(() -> { });
        assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w instanceof ObjectEditorFrame));

        Calendar later = Calendar.getInstance();
        later.setTimeInMillis(1_700_000_030_000L); // still played, but past the task's span
        document.setSelectedDate(later);
        SwingUtilities.invokeLater(() -> ActionHelper.openEditor(frame, path));
        ObjectEditorFrame editor = Gui.showing(ObjectEditorFrame.class);
        Gui.onEdt(() -> {
            Gui.findAll(editor.getContentPane(), JTextField.class).get(0).setText("north");
            // Button 1 among the plain JButtons applies the typed name.
            Gui.findAll(editor.getContentPane(), JButton.class).stream().filter(b -> b.getClass() == JButton.class).toList().get(1).doClick();
        });
        assertEquals("north", path.getName());
        assertTrue(document.getBudgets().contains(path));
    }

    @Test
    void aPathIsExportedToAFile(@TempDir Path folder) throws Exception {
        path.setName("north");
        JButton export = new JButton();
        export.addActionListener(e -> ActionHelper.exportFile(frame, path));
        Path file = folder.resolve("north.path");
        MainFrame4Test.choose(export, file.toFile());

        try (DataInputStream in = new DataInputStream(new FileInputStream(file.toFile()))) {
            in.readUTF(); // format
            in.readUTF(); // version
            assertEquals("north", in.readUTF());
            assertEquals(0, in.readInt()); // mode
            assertEquals(1, in.readInt()); // waypoints
            // Read but not checked.
            in.readInt();
            assertEquals(10f, in.readFloat());
            // Skips nine 4-byte values to reach the waypoint's duration, 10 000 ms.
            in.skipBytes(4 * 9);
            assertEquals(10_000L, in.readLong());
        }
    }

    @Test
    void aPathIsMovedToTheEndOfThePaths() throws Exception {
        Budget2 other = new Budget2();
        document.addPath(other);
        // removeEntry keeps the path and moves it behind the others.
        ActionHelper.removeEntry(document, path);
        List<Budget2> paths = document.getPaths();
        assertEquals(List.of(other, path), paths.subList(paths.size() - 2, paths.size()));
    }

    @Test
    void aPathIsDeletedWhenConfirmedUnlessItIsPlayed() throws Exception {
        Task3 task = sequence.getElements().get(0);
        // Played past the task's span, but still attached: deletion is refused.
        play(1_700_000_030_000L);
        SwingUtilities.invokeLater(() -> ActionHelper.deleteWithConfirm(frame, path));
        answer(0); // its sequence is played: only told so
        Gui.onEdt(() -> { });
        assertTrue(document.getPaths().contains(path));

        // Once released, deletion asks for confirmation twice.
        frame.getStatusPanel().releaseTrack(sequence);
        SwingUtilities.invokeLater(() -> ActionHelper.deleteWithConfirm(frame, path));
        answer(0); // delete? yes
        answer(1); // a task moves along it: delete anyway? no
        Gui.onEdt(() -> { });
        // Declined at the second question, so the task keeps its schedule.
        assertSame(path, task.getSchedule());

        SwingUtilities.invokeLater(() -> ActionHelper.deleteWithConfirm(frame, path));
        answer(0);
        answer(0);
        // Deletion may finish after the dialog closes, hence the wait. It also clears the task's
        // schedule.
        Gui.waitFor(() -> !document.getPaths().contains(path));
        assertNull(task.getSchedule());
    }
}
