package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The page actions of the 4D window: pages added, edited and deleted. */
class PageActionsTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
        // Reset after every test, since these windows run behind the licence check.
        LicenseEvents.record(null);
    }

    /** The 4D window of the workspace executed behind the licence check. */
    static MainFrame4 frame(Path home) throws Exception {
        Gui.workspace(home);
        return Gui.showing(MainFrame4.class);
    }

    /** Runs the action later and answers the option pane it shows with the value. */
    private static void answer(Runnable action, int value) throws Exception {
        // Posted later because the pane waits for an answer. This thread finds the pane and sets
        // the value.
        SwingUtilities.invokeLater(action);
        AtomicReference<JOptionPane> pane = new AtomicReference<>();
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && w.isShowing() && !Gui.findAll(d.getContentPane(), JOptionPane.class).isEmpty()) {
                    pane.set(Gui.findAll(d.getContentPane(), JOptionPane.class).get(0));
                    return true;
                }
            }
            return false;
        });
        // Setting the value closes the pane's dialog and hands the answer to the waiting action.
        Gui.onEdt(() -> pane.get().setValue(value));
        // An empty task lets the event thread finish the action's follow-up work before the
        // assertions run.
        Gui.onEdt(() -> { });
    }

    /**
     * Behind the licence check, in the workspace's 4D window: a page's add dialog (its waypoints) adding one, its
     * task's dates dialog opened, the page's event dialog opened, the task and the page deleted (a "no" keeps them);
     * a sequence inside another (the last level) refused.
     */
    @Test
    void pagesAddedEditedAndDeleted(@TempDir Path home) throws Exception {
        MainFrame4 frame = frame(home);
        Document3 document = frame.getController();
        CameraSequence first = document.getSequence();

        // The id comes from the document so that it does not clash with the first sequence.
        PageNode page = new PageNode(document.nextId(), "Stage 2", "", 0L, null);
        document.addSequence(page);
        // A body and a path must exist for the add dialog to make a waypoint.
        ObjectPropertiesPanelTest.addBodyAndPath(AppContext3.getInstance(), frame, new Budget2());
        Gui.onEdt(() -> PageActions.addPage(frame, page)); // the page's waypoints dialog
        CameraPointDialog add = Gui.showing(CameraPointDialog.class);
        assertSame(page, add.sequence);
        Gui.onEdt(() -> {
            CameraPointDialogTest.addButton(add).doClick();
            add.okButton.doClick();
        });
        assertEquals(1, page.getElements().size());
        assertFalse(add.isVisible());

        Task3 task = new Task3(page);
        task.setName("Lift");
        page.addItem(task);
        Gui.onEdt(() -> PageActions.editPage(frame, task)); // the task's dates dialog, registered with the workspace
        TimelineDialog dates = Gui.showing(TimelineDialog.class);
        assertEquals("Lift", dates.getTitle());
        assertSame(dates, frame.getConfig().getDialog());
        Gui.onEdt(dates::dispose);

        Gui.onEdt(() -> PageActions.openPageDialog(frame, page)); // the page's event dialog
        TaskDialog edit = Gui.showing(TaskDialog.class);
        assertSame(page, edit.s);
        Gui.onEdt(edit::dispose);

        // A "no" must keep the task, and only the "yes" that follows deletes it.
        answer(() -> PageActions.deletePage(frame, task), JOptionPane.NO_OPTION);
        assertTrue(page.getElements().contains(task));
        answer(() -> PageActions.deletePage(frame, task), JOptionPane.YES_OPTION);
        assertFalse(page.getElements().contains(task));
        answer(() -> PageActions.removePage(frame, page), JOptionPane.YES_OPTION);
        assertEquals(List.of(first), document.getSequences());

        // inner sits inside first, the last level, so the delete below is refused. The YES only
        // dismisses the refusal's message.
        CameraSequence inner = new CameraSequence(document.nextId(), "", "", 0L, null);
        inner.setSequence(first);
        document.addSequence(inner);
        answer(() -> PageActions.removePage(frame, inner), JOptionPane.YES_OPTION); // the refusal's message
        assertTrue(document.getSequences().contains(inner));
        // The add is refused too. The count stays at 2: first and inner.
        answer(() -> PageActions.addPage(frame, inner), JOptionPane.OK_OPTION);
        assertEquals(2, document.getSequences().size());
    }
}
