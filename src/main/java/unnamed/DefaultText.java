package unnamed;

/** The default text the graphics settings keep (stored with them and read back). */
public final class DefaultText {

    public static String value = "";

    private DefaultText() {
    }
}
