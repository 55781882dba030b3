package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Text writer that entries export themselves to (one file per export), and the obfuscator's
 * residue flag: a static switch read before menus, parsers and exports run. Nothing sets it, so it
 * stays off and the live branches stay live.
 */
public class Flags extends PrintWriter {

    private static boolean value;

    /** Opens the file for writing text (UTF-8), replacing its content. */
    public Flags(File file) throws IOException {
        super(file, StandardCharsets.UTF_8);
    }

    public static boolean get() {
        return value;
    }

    public static boolean peek() {
        return value;
    }

    public static boolean isAlpha() {
        return value;
    }

    public static boolean isBeta() {
        return value;
    }

    public static void set(boolean flag) {
        value = flag;
    }

    public static void setValue(boolean flag) {
        value = flag;
    }
}
