package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's start as a user runs it on this machine without a licence, with a home folder of its
 * own: the first start asks for the language and keeps the choice, the next goes straight on; the user
 * closes what the licence check shows, and each start ends in the program's own refusal (its
 * LICENCE_REJECTED exit), not in a throw.
 */
class ApplicationLauncherTest {

    /** The user: picks French in the language dialog, closes each other dialog the program shows (saying so). */
    public static final class User {
        /**
         * Runs in the child process: a thread plays the user while the launcher's main runs on the
         * main thread.
         */
        public static void main(String[] args) {
            Thread user = new Thread(() -> {
                while (true) {
                    try {
                        // Polls every 300 ms, looking at the windows on the event thread through
                        // invokeAndWait.
                        Thread.sleep(300);
                        EventQueue.invokeAndWait(() -> {
                            for (Window window : Window.getWindows()) {
                                if (window instanceof LanguageDialog dialog && dialog.isShowing()) {
                                    System.out.println("chose a language");
                                    Gui.find(dialog.getContentPane(), LanguageComboBox.class).selectByCode("fr");
                                    dialog.getRootPane().getDefaultButton().doClick();
                                } else if (window instanceof Dialog && window.isShowing()) {
                                    System.out.println("closed " + window.getClass().getName());
                                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                                    // The closing event lets the program's own close handling run;
                                    // dispose keeps the window from being found again on the next
                                    // poll.
                                    window.dispose();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure, interruption included, ends the user thread.
                        return;
                    }
                }
            });
            // Daemon, so the process can exit with the launcher's own status while this loop still
            // runs.
            user.setDaemon(true);
            user.start();
            ApplicationLauncher.main(args);
        }
    }

    /** Runs the class in its own process with the home folder; answers its exit status, its output in the list. */
    static int start(Path home, List<String> output, Class<?> main, String... args) throws Exception {
        // Same Java and class path as the test, but its own user.home, so settings land in the
        // temporary folder.
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(List.of(args));
        Path out = Files.createTempFile(home, "output", ".txt");
        ProcessBuilder start = new ProcessBuilder(command);
        // HOME points at the temporary folder too, so both ways of finding the home agree.
        start.environment().put("HOME", home.toString());
        // Standard error goes into the same file, so an uncaught exception's trace reaches the
        // list checked below.
        start.redirectErrorStream(true).redirectOutput(out.toFile());
        Process process = start.start();
        try {
            // Two minutes at most; the forced destroy in finally leaves no process behind when the
            // wait fails.
            assertTrue(process.waitFor(120, TimeUnit.SECONDS), "the start ends by itself");
        } finally {
            process.destroyForcibly();
        }
        output.addAll(Files.readAllLines(out));
        // A thrown exception fails the start even when the exit code is right: the refusal must be
        // the program's own exit.
        assertFalse(output.stream().anyMatch(l -> l.startsWith("Exception in thread")), String.join("\n", output));
        return process.exitValue();
    }

    @Test
    void theLanguageChosenAtTheFirstStartIsKeptAndEachStartEndsInTheRefusal(@TempDir Path home) throws Exception {
        // the program's folder named on the command line: its settings are kept there
        String executable = home.resolve("app").resolve("viewer").toString();
        List<String> first = new ArrayList<>();
        // The exit status is compared with the enum's ordinal, so reordering ExitCode changes what
        // this expects.
        assertEquals(ExitCode.LICENCE_REJECTED.ordinal(), start(home, first, User.class, "-executable", executable), String.join("\n", first));
        assertTrue(first.contains("chose a language"), String.join("\n", first));
        assertTrue(first.stream().anyMatch(l -> l.startsWith("closed ")), "the licence check showed its refusal");

        // The settings file is named by the id of a config whose main class is the launcher, in
        // the folder holding the executable.
        AppConfig program = new AppConfig();
        program.setMainClass(ApplicationLauncher.class);
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(home.resolve("app").resolve(program.getId() + ".properties"))) {
            settings.load(in);
        }
        assertEquals("fr", settings.getProperty(AppConfig.Key.LOCALE.name()));

        // the next start reads it and goes straight on to the licence check; a blank argument crashes nothing
        List<String> next = new ArrayList<>();
        // The trailing empty argument checks that a blank entry ends in the same refusal.
        assertEquals(ExitCode.LICENCE_REJECTED.ordinal(), start(home, next, User.class, "-executable", executable, ""), String.join("\n", next));
        assertFalse(next.contains("chose a language"), String.join("\n", next));
    }

    @Test
    void theVersionOptionEndsTheStartBeforeTheLicenceCheck(@TempDir Path home) throws Exception {
        List<String> output = new ArrayList<>();
        // The version option exits with SUCCESS before any dialog, so the plain launcher runs with
        // no user thread.
        assertEquals(ExitCode.SUCCESS.ordinal(), start(home, output, ApplicationLauncher.class, "-version"), String.join("\n", output));
    }
}
