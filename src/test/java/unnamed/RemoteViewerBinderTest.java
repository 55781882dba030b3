package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The single-instance check: the first start binds itself in the RMI registry of this machine, a
 * second start finds it there and hands its command-line options to the running workspace.
 */
class RemoteViewerBinderTest {

    @Test
    void aSecondStartForwardsItsOptionsToTheRunningInstance() throws Exception {
        Workspace running = new Workspace();
        running.execute(AppConfig.getInstance(), null, null);
        RemoteViewerBinder first = new RemoteViewerBinder();
        first.setHandler(new AppContext6(running));
        try {
            // bindOrConnect returns false when this instance bound itself and true when it found
            // one already running.
            assertFalse(first.bindOrConnect(), "no instance ran before: this one binds itself");
            RemoteViewerBinder second = new RemoteViewerBinder();
            assertTrue(second.bindOrConnect(), "the first instance is found");
            Map<String, String> options = new HashMap<>();
            options.put("project", "/data/site");
            assertTrue(second.call(options));
            // The options given to the second start land in the running workspace's arguments.
            assertEquals("/data/site", running.arguments.get("project"));
        } finally {
            // Unbinding and unexporting in finally stop a later first start from finding this
            // instance still registered.
            first.unbindRegistry();
            // With force set to true, the object is unexported even if calls are still in
            // progress.
            UnicastRemoteObject.unexportObject(first, true);
            running.stop();
        }
    }
}
