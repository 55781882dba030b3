package unnamed;

/** Obfuscator residue: a holder of the current environment that is never set, so callers take their live branch. */
final class Environment {

    private static Object current;

    private Environment() {
    }

    static Object current() {
        return current;
    }
}
