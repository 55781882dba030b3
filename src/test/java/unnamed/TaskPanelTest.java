package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The task panel's jobs: apply all, run all and reset all the tasks of a chain of rules. */
class TaskPanelTest {

    private interface Check {
        void run(List<JButton> buttons, BackgroundTask task) throws Exception;
    }

    /** Behind the licence check, a panel over ListenerHub's chain of one rule, shown in a frame. */
    private static void withPanel(Path home, Check check) throws Exception {
        Gui.workspace(home);
        BaseShape shape = new BaseShape() {
        };
        shape.setName("a", false);
        Config shown = new Config();
        shown.set("", true);
        TaskChain chain = ListenerHub.collectEntries(List.of(shape), List.of(shown), "owner", new Config(), new MultiValueLog());
        JFrame frame = Gui.onEdt(() -> {
            JFrame f = new JFrame();
            f.add(new TaskPanel(chain));
            f.pack();
            f.setVisible(true);
            return f;
        });
        try {
            check.run(Gui.findAll(frame.getContentPane(), JButton.class), chain.getTasks().get(0));
        } finally {
            Gui.onEdt(frame::dispose);
        }
    }

    @Test
    void applyAllRunsTasksNotStarted(@TempDir Path home) throws Exception {
        withPanel(home, (buttons, task) -> {
            Gui.onEdt(() -> buttons.get(0).doClick());
            Gui.waitFor(task::isDone);
        });
    }

    @Test
    void runAllStartsEveryTask(@TempDir Path home) throws Exception {
        withPanel(home, (buttons, task) -> {
            Gui.onEdt(() -> buttons.get(1).doClick());
            assertTrue(task.isStarted());
            Gui.waitFor(task::isDone);
        });
    }

    @Test
    void resetAllMakesFinishedTasksStartableAgain(@TempDir Path home) throws Exception {
        withPanel(home, (buttons, task) -> {
            Gui.onEdt(() -> buttons.get(1).doClick());
            Gui.waitFor(task::isDone);
            Gui.onEdt(() -> buttons.get(2).doClick());
            assertFalse(task.isStarted());
            assertFalse(task.isDone());
        });
    }
}
