package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Behind the licence check, the task deletes an item group from the workspace in the background, telling its progress. */
class DeleteItemGroupTaskTest {

    @Test
    void deletesGroup(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Object item = new Object();
        workspace.register(item);
        Config group = new Config().set("item", item);
        DeleteItemGroupTask task = new DeleteItemGroupTask(workspace, group);
        task.execute();
        Gui.waitFor(task::isDone);
        assertTrue(task.ready);
        assertEquals(100, task.getProgress());
    }
}
