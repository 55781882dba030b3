package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** The task panel's buttons over a chain of rules: run all, reset all, then apply all runs the reset tasks again. */
class TaskPanelTest {

    @Test
    void runResetAndApplyAllTheTasks() throws Exception {
        BaseShape shape = new BaseShape() {
        };
        shape.setName("a", false);
        Config shown = new Config();
        // There is one config per shape, in the same order as the shapes.
        shown.set("", true);
        MultiValueLog log = new MultiValueLog();
        TaskChain chain = ListenerHub.collectEntries(List.of(shape), List.of(shown), "owner", new Config(), log);
        BackgroundTask task = chain.getTasks().get(0);
        JFrame frame = Gui.onEdt(() -> {
            JFrame f = new JFrame();
            f.add(new TaskPanel(chain));
            f.pack();
            f.setVisible(true);
            return f;
        });
        try {
            List<JButton> buttons = Gui.findAll(frame.getContentPane(), JButton.class); // apply, run, reset
            Gui.onEdt(() -> buttons.get(1).doClick());
            Gui.waitFor(task::isDone);
            Gui.onEdt(() -> buttons.get(2).doClick());
            // Reset returns the task to not started and not done.
            assertFalse(task.isStarted());
            assertFalse(task.isDone());
            Gui.onEdt(() -> buttons.get(0).doClick());
            Gui.waitFor(task::isDone);
            // The task ran twice, once by run and once by apply, and each run logs the shape's
            // name.
            assertEquals(List.of("a", "a"), log.getValues("owner"));
        } finally {
            // The frame is closed even when an assertion fails.
            Gui.onEdt(frame::dispose);
        }
    }
}
