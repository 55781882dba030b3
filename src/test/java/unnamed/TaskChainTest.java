package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The task chain job: TaskChain runs its BackgroundTasks key by key, within each key's quota. */
class TaskChainTest {

    private final List<String> started = Collections.synchronizedList(new ArrayList<>());

    /** A task under a key that records its start and waits for the gate. */
    private BackgroundTask task(String key, String name, CountDownLatch gate) {
        BackgroundTask task = new BackgroundTask() {
            @Override
            public Integer doInBackground() {
                super.doInBackground();
                started.add(name);
                try {
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
        };
        task.key = key;
        return task;
    }

    @Test
    void runsKeysInOrderOneTaskAtATime() throws Exception {
        CountDownLatch open = new CountDownLatch(0);
        List<BackgroundTask> tasks = List.of(task("b", "b1", open), task("a", "a1", open), task("a", "a2", open));
        TaskChain chain = new TaskChain(tasks, List.of("a", "b"), 1);
        Gui.onEdt(() -> {
            chain.execute();
        });
        Gui.waitFor(() -> tasks.stream().allMatch(BackgroundTask::isDone));
        assertEquals(List.of("a1", "a2", "b1"), started);
    }

    @Test
    void startsAsManyTasksOfAKeyAsItsQuota() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        List<BackgroundTask> tasks = List.of(task("a", "a1", gate), task("a", "a2", gate), task("a", "a3", gate));
        TaskChain chain = new TaskChain(tasks, List.of("a"), 2);
        Gui.onEdt(() -> {
            chain.execute();
        });
        Gui.waitFor(() -> started.size() == 2);
        assertFalse(tasks.get(2).isStarted());
        gate.countDown();
        Gui.waitFor(() -> tasks.stream().allMatch(BackgroundTask::isDone));
        assertEquals(3, started.size());
    }
}
