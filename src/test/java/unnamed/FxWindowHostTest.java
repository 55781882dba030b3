package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

/** The JavaFX host starts the JavaFX toolkit on demand (it then runs JavaFX work) and stops it. */
class FxWindowHostTest {

    @Test
    void startsJavaFx() throws Exception {
        FxWindowHost host = new FxWindowHost();
        // The toolkit is started from the event thread.
        assertTrue(Gui.onEdt(host::ensureStarted));
        assertTrue(host.isStarted());
        CountDownLatch ran = new CountDownLatch(1);
        // The queued task runs only if the toolkit is up. The latch proves it ran.
        Platform.runLater(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // The toolkit is stopped after the test.
        FxWindowHost.exitFx();
    }
}
