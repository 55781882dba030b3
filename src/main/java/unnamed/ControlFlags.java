package unnamed;

/** Obfuscator residue: flag holders that callers test in dead branches. */
public final class ControlFlags {

    private static final int[] FLAGS = {};

    private ControlFlags() {
    }

    /** Always null: SplitButtonPanel keeps a plain main button when it has no item. */
    public static String[] get() {
        return null;
    }

    /** Never null: MessageDialog skips its dead FlowGuard call. */
    public static int[] flags() {
        return FLAGS;
    }
}
