package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

/** Work run from the event thread on the JavaFX thread behind a modal wait dialog: its result comes back, its failure is thrown. */
class DialogCallableTest {

    @Test
    void runsOnFxThreadWithTimeout() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        Platform.startup(started::countDown);
        // Wait for the toolkit to come up before work is handed to its thread.
        started.await(10, TimeUnit.SECONDS);
        // The work reports whether it ran on the FX thread. run is called from the event thread
        // with a 10-second limit.
        assertEquals(Boolean.TRUE, Gui.onEdt(() -> new DialogCallable<>(null, Platform::isFxApplicationThread).run(10, TimeUnit.SECONDS)));
        // A checked failure in the work comes out of run as the same type.
        assertThrows(IOException.class, () -> Gui.onEdt(() -> new DialogCallable<Object>(null, () -> {
            throw new IOException();
        }).run(10, TimeUnit.SECONDS)));
        Platform.exit();
    }
}
