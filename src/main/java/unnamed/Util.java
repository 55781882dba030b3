package unnamed;

/**
 * Obfuscator residue: the flag that dialogs read before their work. It is always set, which keeps
 * their live branches (check each chosen file, report only refused ones) live.
 */
public final class Util {

    private static final String FLAG = "";

    private Util() {
    }

    public static String getFlag() {
        return FLAG;
    }
}
