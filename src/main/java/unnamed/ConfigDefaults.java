package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Defaults shared by the configuration readers and writers: the character set of the text files,
 * the keys documents and summaries are written with, and whether the defaults apply (the file
 * chooser turns them off while it is shown).
 */
public class ConfigDefaults {

    /** The character set configuration and rule files are read in. */
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    /** The character set scene files are read in. */
    public static final Charset label = CHARSET;

    private static final String KEY_TWO = "";
    private static final String KEY_SIX = "";

    private static volatile boolean enabled = true;

    /** The key documents are saved with. */
    public static String getKeyTwo() {
        return KEY_TWO;
    }

    /** The key summaries are written with. */
    public static String getKeySix() {
        return KEY_SIX;
    }

    /** The profile a catalog archive of that kind of elements is opened with: the kind's key and label. */
    public static Config buildProfile(ElementKind kind) {
        Config profile = new Config();
        profile.set(KEY_TWO, kind.getKey());
        profile.set(KEY_SIX, kind.getLabel());
        return profile;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

}
