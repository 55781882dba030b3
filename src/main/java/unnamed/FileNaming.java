package unnamed;

/**
 * The names of the start's control files (the workspace lock): a running program's file is named
 * after its process id, and a name is valid while that process runs.
 */
public final class FileNaming {

    private FileNaming() {
    }

    /** The name of this program's control file. */
    public static String getTag() {
        return Long.toString(ProcessHandle.current().pid());
    }

    /** Whether the name is that of a running program's control file. */
    public static boolean isValidName(String name) {
        try {
            return ProcessHandle.of(Long.parseLong(name)).map(ProcessHandle::isAlive).orElse(false);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
