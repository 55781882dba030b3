package unnamed;

/**
 * A holder that the cloud splitter tests against null (obfuscator residue): set, so that the branches
 * that run when it is set (an E57 source read as E57, the splitter's wait for its first step) stay live.
 */
public final class Response {

    private static Config3[] value = new Config3[0];

    private Response() {
    }

    public static Config3[] get() {
        return value;
    }

    public static void set(Config3[] v) {
        value = v;
    }
}
