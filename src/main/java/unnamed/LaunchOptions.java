package unnamed;

/** How the start looks for a running instance in the registry (RemoteViewerBinder). */
public final class LaunchOptions {

    private LaunchOptions() {
    }

    /** The search of the registry's names stops at the first match (and reads none of an empty list). */
    public static boolean stopOnMatch() {
        return true;
    }
}
