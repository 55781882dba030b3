package unnamed;

/** The states of the recording dialog. */
public enum RecordingState {
    /**
     * ordinal() and compareTo follow this declaration order, so reordering the states changes
     * them.
     */
    READY,
    RECORDING,
    PAUSED,
    FINALIZING,
    REINITIALIZING
}
