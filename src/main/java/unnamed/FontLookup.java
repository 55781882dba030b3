package unnamed;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The fonts installed on the system, by family name. */
final class FontLookup {
    private static Set<String> families;

    private FontLookup() {
    }

    /** A plain font of the installed family, or null when no such family is installed. */
    static synchronized Font find(String family) {
        if (families == null) {
            families = new HashSet<>(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        }
        return family != null && families.contains(family) ? new Font(family, Font.PLAIN, 1) : null;
    }
}
