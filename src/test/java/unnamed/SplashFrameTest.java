package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start splash reports the start's progress: status text, fraction done, and goes at the end. */
class SplashFrameTest {

    @Test
    void theSplashShowsTheStatusAndProgressThenCloses(@TempDir Path dir) throws Exception {
        AppInstall install = AppInstall.open(dir, false);
        SplashFrame splash = Gui.onEdt(() -> new SplashFrame(AppConfig.getInstance(), "", install));
        // The splash is driven through ProgressReporter, as the start drives it.
        ProgressReporter reporter = splash;
        try {
            Gui.onEdt(() -> {
                splash.setVisible(true);
                reporter.setStatusText("reading");
                reporter.setProgress(0.25);
            });
            JProgressBar bar = Gui.find(splash.getContentPane(), JProgressBar.class);
            // 0.25 maps to a quarter of the bar's range, using integer division.
            assertEquals(bar.getMinimum() + (bar.getMaximum() - bar.getMinimum()) / 4, bar.getValue());
            assertTrue(Gui.findAll(splash.getContentPane(), JLabel.class).stream()
                    .anyMatch(label -> "reading ".equals(label.getText())));
            Gui.onEdt(reporter::close);
            // Closing the reporter hides the splash.
            assertFalse(splash.isVisible());
        } finally {
            Gui.onEdt(splash::dispose);
        }
    }
}
