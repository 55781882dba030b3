package unnamed;

/**
 * The frame of a program's start (ApplicationLauncher): the launcher makes the workspace for the
 * arguments, runs the start on it and handles the result (the exit code of the run).
 */
public abstract class LauncherBase {

    /** Runs the start of the launcher with the command-line arguments. */
    public static void launch(LauncherBase launcher, String[] args) {
        String[] arguments = args == null ? new String[0] : args;
        // the development mode follows the log configuration the program was started with, read
        // before the start turns its own log to debug
        Busy.refresh();
        AppContext3 workspace = launcher.createApplication(arguments);
        launcher.handleResult(launcher.run(workspace, arguments));
    }

    /** The workspace the program runs in, for these arguments. */
    protected abstract AppContext3 createApplication(String[] args);

    /** The start: the checks, the licence and the project, then the workspace's execution. */
    protected abstract ExitCode run(Workspace workspace, String[] args);

    /** What the result of the run does (the exit of a failed start). */
    protected abstract void handleResult(ExitCode result);
}
