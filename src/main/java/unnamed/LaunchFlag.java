package unnamed;

/** Flags a project's store carries: SECUREDLAUNCHFILE marks a store packed for a secured start. */
public enum LaunchFlag {
    SECUREDLAUNCHFILE;

    /** The key the flag is stored under. */
    public String getKey() {
        return name();
    }
}
