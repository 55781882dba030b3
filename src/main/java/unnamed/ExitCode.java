package unnamed;

/**
 * The result of the program's start (ApplicationLauncher.run, Workspace.execute); its ordinal is the
 * exit status of a start that fails (SUCCESS is 0): FAILED for an error, USER_ABORT when the user gave
 * no project, LICENCE_REJECTED without a valid licence, NOTALLOAWED_BYADMIN when the workspace folder an
 * administrator requires is missing, NO_PROJECT, PROJECT_SECURITY and DUPLICATE_PROJECT when the project
 * cannot be opened, is not allowed for this session, or is open in another running program.
 */
public enum ExitCode {
    SUCCESS,
    FAILED,
    USER_ABORT,
    LICENCE_REJECTED,
    NOTALLOAWED_BYADMIN,
    NO_PROJECT,
    PROJECT_SECURITY,
    DUPLICATE_PROJECT
}
