package unnamed;

/** Progress of the console front end: each status and each whole percent done is a line of the console. */
public class ConsoleProgressReporter implements ProgressReporter {

    private final InteractiveConsole console;
    private int percent = -1;

    public ConsoleProgressReporter(InteractiveConsole console) {
        this.console = console;
    }

    @Override
    public void setStatusText(String status) {
        console.printLine(status);
    }

    @Override
    public void setProgress(double fraction) {
        int now = (int) Math.round(Math.max(0, Math.min(1, fraction)) * 100);
        if (now != percent) {
            percent = now;
            console.printLine(Integer.toString(now));
        }
    }

    @Override
    public void close() {
        percent = -1;
    }
}
