package unnamed;

/** Obfuscator residue: a holder that MessageDialog fills while its flags are unset; nothing reads it. */
public final class FlowGuard {
    private static FlowGuard[] guards;

    private FlowGuard() {
    }

    public static void update(FlowGuard[] value) {
        guards = value;
    }
}
