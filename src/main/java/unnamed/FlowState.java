package unnamed;

/**
 * Obfuscator residue: a holder of states the diagnostics set in a branch that only runs without the
 * program's info (never: AppInfo always has it). It keeps what it is given.
 */
public final class FlowState {

    private static FlowState[] states = new FlowState[0];

    private FlowState() {
    }

    public static void update(FlowState[] newStates) {
        states = newStates == null ? new FlowState[0] : newStates;
    }
}
