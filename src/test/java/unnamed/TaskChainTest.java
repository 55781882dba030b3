package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The task chain job: TaskChain runs its rules key by key, within each key's quota. */
class TaskChainTest {

    /**
     * All rules share this log, which records each shape's name under "owner" as it runs.
     */
    private final MultiValueLog log = new MultiValueLog();

    /** The rule of one shape under a key; the shape's recalculation waits for the gate. */
    private Rule rule(String key, String name, CountDownLatch gate) {
        // Each shape's recalculation blocks on the gate. The 10 s limit keeps a stuck test from
        // hanging, and an interrupt is passed back to the thread.
        BaseShape shape = new BaseShape() {
            @Override
            public void clearCache() {
                try {
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        shape.setName(name, false);
        return new Rule(null, key, List.of(shape), List.of(new Config()), "owner", new Config(), log);
    }

    @Test
    void runsKeysInOrderOneTaskAtATime() throws Exception {
        // With a count of 0 the gate never blocks.
        CountDownLatch open = new CountDownLatch(0);
        // The tasks are given with b first. The key order a, b with a quota of 1 must still run
        // a1, a2, b1.
        List<BackgroundTask> tasks = List.of(rule("b", "b1", open), rule("a", "a1", open), rule("a", "a2", open));
        TaskChain chain = new TaskChain(tasks, List.of("a", "b"), 1);
        Gui.onEdt(() -> {
            chain.execute();
        });
        Gui.waitFor(() -> tasks.stream().allMatch(BackgroundTask::isDone));
        assertEquals(List.of("a1", "a2", "b1"), log.getValues("owner"));
    }

    @Test
    void startsAsManyTasksOfAKeyAsItsQuota() throws Exception {
        // This gate holds every started task until it is counted down.
        CountDownLatch gate = new CountDownLatch(1);
        List<BackgroundTask> tasks = List.of(rule("a", "a1", gate), rule("a", "a2", gate), rule("a", "a3", gate));
        TaskChain chain = new TaskChain(tasks, List.of("a"), 2);
        Gui.onEdt(() -> {
            chain.execute();
        });
        Gui.waitFor(() -> tasks.get(0).isStarted() && tasks.get(1).isStarted());
        // With a quota of 2, the third task of key "a" waits until one of the first two finishes.
        assertFalse(tasks.get(2).isStarted());
        gate.countDown();
        Gui.waitFor(() -> tasks.stream().allMatch(BackgroundTask::isDone));
        assertEquals(3, log.countValues("owner"));
    }
}
