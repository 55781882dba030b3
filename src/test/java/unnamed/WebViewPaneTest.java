package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** The help window shows the program's local page (index.html beside its classes) in a JavaFX WebView. */
class WebViewPaneTest {

    @Test
    void theLocalPageIsShownInTheHelpWindow() throws Exception {
        Path page = Paths.get(Settings2.getInstance().getBaseDirectory()).resolve("index.html");
        JFrame frame = Gui.onEdt(WindowManager::getFrame);
        // Creating the JFXPanel starts the JavaFX runtime, so this must run before the first
        // Platform.runLater, which fails while the runtime is not started.
        JFXPanel panel = Gui.onEdt(() -> {
            JFXPanel fx = new JFXPanel();
            frame.add(fx);
            frame.setVisible(true);
            return fx;
        });
        // Keeps the JavaFX runtime running after its last window closes, so later tests can still
        // hand work to the FX thread.
        Platform.setImplicitExit(false);
        CompletableFuture<WebEngine> loaded = new CompletableFuture<>();
        // The pane and its WebView are built on the FX thread, and the listener is added in the
        // same task, so it cannot miss the load finishing.
        Platform.runLater(() -> {
            WebViewPane pane = new WebViewPane();
            panel.setScene(new Scene(pane, 750, 500));
            WebEngine engine = ((WebView) pane.getChildrenUnmodifiable().get(0)).getEngine();
            engine.getLoadWorker().stateProperty().addListener((value, old, state) -> {
                if (state == Worker.State.SUCCEEDED) {
                    loaded.complete(engine);
                }
            });
        });
        // The test fails with a TimeoutException if the page has not loaded within 30 seconds.
        WebEngine engine = loaded.get(30, TimeUnit.SECONDS);
        CompletableFuture<String> shownPage = new CompletableFuture<>();
        // The loaded document is read on the FX thread, like every other WebEngine call.
        Platform.runLater(() -> shownPage.complete(engine.getDocument().getDocumentURI()));
        assertEquals(page.toUri().toString(), shownPage.get(10, TimeUnit.SECONDS));
        Gui.onEdt(WebViewPane::closeWindow);
        assertFalse(frame.isVisible());
    }
}
