package unnamed;

/** How the start gets its project: chosen by the workspace, or preset on the command line (ConfigOptions). */
public enum LaunchState {
    CHOSEN, PRESET;

    public boolean isPreset() {
        return this == PRESET;
    }
}
