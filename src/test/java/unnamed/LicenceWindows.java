package unnamed;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base of the licence window tests: a fresh configuration homed in a scratch folder, the start's
 * licence-only check (AppLauncher's) run until its licence window shows, the windows' buttons; every
 * window is closed after each test.
 */
abstract class LicenceWindows {
    @TempDir
    Path home;
    AppConfig config;
    private CompletableFuture<Boolean> granted;

    @AfterEach
    void closeWindows() throws Exception {
        Gui.onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /** The configuration, homed in the scratch folder, with a licence file name (so licence files are files). */
    AppConfig config() throws Exception {
        config = AppConfig.getInstance();
        config.setBaseDir(home.toString());
        Files.writeString(home.resolve(config.getId() + ".properties"), "LICENSE_NAME=madeup\n");
        config.setLicence(null);
        return config;
    }

    /** Starts the licence check; when a licence was kept, first closes the program's refusal message. */
    LicenseDialog openLicenceWindow(boolean refusalFirst) throws Exception {
        granted = start(() -> AppLauncher.runSurveyCheck(config, Feature.view3D));
        if (refusalFirst) {
            acknowledgeRefusal();
        }
        return Gui.showing(LicenseDialog.class);
    }

    /** Closes the program's refusal message (a message box). */
    static void acknowledgeRefusal() throws Exception {
        JOptionPane refusal = Gui.find(Gui.showing(JDialog.class), JOptionPane.class);
        Gui.answer(refusal, JOptionPane.OK_OPTION);
    }

    /** Closes the licence window (its last button) and answers whether the check granted the program. */
    boolean closeLicenceWindow(LicenseDialog window) throws Exception {
        press(buttons(window).get(4));
        return result(granted);
    }

    static <T> CompletableFuture<T> start(Callable<T> step) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return step.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static <T> T result(CompletableFuture<T> future) throws Exception {
        return future.get(20, TimeUnit.SECONDS);
    }

    /** The window's own plain buttons (not those of its scroll bars or combo boxes), in order. */
    static List<JButton> buttons(Container container) {
        return Gui.findAll(container, JButton.class).stream().filter(b -> b.getClass() == JButton.class).toList();
    }

    /** Presses the button on the event thread without waiting for what it opens. */
    static void press(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }
}
