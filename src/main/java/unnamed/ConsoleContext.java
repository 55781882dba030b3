package unnamed;

import java.awt.GraphicsEnvironment;

import javax.swing.Icon;

/**
 * The workspace of a start on a machine without a screen, given its commands on the command line: its
 * messages go to the standard output, its questions are answered on the standard input, and it opens
 * no window.
 */
public class ConsoleContext extends AppContext3 {

    /** Whether the arguments are typed commands for the console: given where there is no screen. */
    public static boolean isConsoleArgs(String[] args) {
        return args != null && args.length > 0 && GraphicsEnvironment.isHeadless();
    }

    @Override
    public boolean isQuiet() {
        return false;
    }

    @Override
    public void report(Messages title, Messages message, MessageType type, Icon icon) {
        (type == MessageType.ERROR ? System.err : System.out).println(title + System.lineSeparator() + message);
    }

    @Override
    public boolean handleAnswer(Messages title, Messages message, MessageType type) {
        return ConsoleIO.confirm(System.in, title + System.lineSeparator() + message, System.out);
    }

    @Override
    protected ExitCode openWindows() {
        return ExitCode.SUCCESS;
    }
}
