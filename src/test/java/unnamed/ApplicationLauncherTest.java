package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's start as a user runs it on this machine without a licence, with a home folder of its
 * own (the user has run it before: the language is set): the user closes what the licence check
 * shows, and the start ends in the program's own refusal (its LICENCE_REJECTED exit), not in a throw.
 */
class ApplicationLauncherTest {

    /** The user: closes each dialog the program shows (saying so), while the program starts. */
    public static final class DismissingUser {
        public static void main(String[] args) {
            Thread user = new Thread(() -> {
                while (true) {
                    try {
                        Thread.sleep(300);
                        EventQueue.invokeAndWait(() -> {
                            for (Window window : Window.getWindows()) {
                                if (window instanceof Dialog && window.isShowing()) {
                                    System.out.println("closed " + window.getClass().getName());
                                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                                    window.dispose();
                                }
                            }
                        });
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            user.setDaemon(true);
            user.start();
            ApplicationLauncher.main(args);
        }
    }

    @Test
    void aStartWithoutALicenceEndsInTheRefusal(@TempDir Path home) throws Exception {
        AppConfig program = new AppConfig();
        program.setMainClass(ApplicationLauncher.class);
        Path settings = home.resolve(program.getId()).resolve(program.getId() + ".properties");
        Files.createDirectories(settings.getParent());
        Files.writeString(settings, AppConfig.Key.LOCALE.name() + "=en\n");

        Path output = home.resolve("output.txt");
        ProcessBuilder start = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), DismissingUser.class.getName());
        start.environment().put("HOME", home.toString());
        start.redirectErrorStream(true).redirectOutput(output.toFile());
        Process process = start.start();
        try {
            assertTrue(process.waitFor(120, TimeUnit.SECONDS), "the start ends by itself");
        } finally {
            process.destroyForcibly();
        }
        String text = Files.readString(output);
        assertEquals(ExitCode.LICENCE_REJECTED.ordinal(), process.exitValue(), text);
        assertTrue(text.contains("closed "), "the licence check showed its refusal: " + text);
        assertFalse(text.contains("Exception in thread"), text);
    }
}
