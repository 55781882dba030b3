package unnamed;

/**
 * Result of a program run; its ordinal is the process exit status (SUCCESS is 0).
 * Minimal shell written with the workspace group for Workspace.execute; the start issue owns it.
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
