package unnamed;

/** Obfuscator residue: a holder set only in a dead branch. */
public final class StateHolder {

    private static StateHolder[] states;

    private StateHolder() {
    }

    public static void update(StateHolder[] value) {
        states = value;
    }
}
